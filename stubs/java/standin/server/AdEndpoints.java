/*
 * Stand-in for the game's ad-callback server (/ads/v1/bytedance/callback): for an order the pay server made it
 * answers how the purchase is to be reported (product, pay channel, money of that order); a purchase that did not
 * succeed is not reported, and an order it does not know is refused.
 */
package standin.server;

import com.alibaba.fastjson.JSONObject;

public final class AdEndpoints {
    private AdEndpoints() {
    }

    public static void register() {
        StubServer.route("/ads/v1/bytedance/callback", AdEndpoints::callback);
    }

    private static JSONObject callback(StubServer.Request r) {
        JSONObject jo = new JSONObject();
        JSONObject order = PayEndpoints.ORDERS.get(String.valueOf(r.param("receiptid")));
        if (order == null) {
            jo.put("ret", 1004);
            jo.put("msg", "order not found");
            return jo;
        }
        jo.put("ret", 0);
        jo.put("msg", "ok");
        jo.put("callback", "0".equals(r.param("status")));
        jo.put("money", order.getString("price"));
        jo.put("productName", order.getString("productName"));
        jo.put("productId", order.getString("productId"));
        jo.put("productAmount", r.param("productamount"));
        jo.put("rechargeType", order.getString("chargetype"));
        jo.put("currency", order.getString("currency"));
        return jo;
    }
}
