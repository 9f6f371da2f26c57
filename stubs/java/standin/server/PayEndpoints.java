/*
 * Stand-in for the game's pay server: the pay-way config (/v1/conf/sdkclient), orders (/v1/3rdcharge/order, asked
 * for by the core's PCPay.createOrder), the pay providers' notice of a trade's end (/v1/3rdcharge/notify) and the
 * trade query (/v1/3rdcharge/querytrade). Every trade stays unpaid until a notice says otherwise.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class PayEndpoints {
    /** The charge types this server sells through; the app's config (WXChargeType, ALIChargeType, ...) names the same. */
    public static final String WX = "1", WX_SANDBOX = "2", ALI = "3", ALI_SANDBOX = "4";
    private static final Set<String> WX_TYPES = Set.of(WX, WX_SANDBOX, "5", "6", "57", "58");
    private static final Set<String> ALI_TYPES = Set.of(ALI, ALI_SANDBOX);
    private static final String WX_APP_ID = "wx0standin0pay00", MCH_ID = "1000000001", ALI_APP_ID = "2021000000000001";
    public static final int UNPAID = 0, PAID = 1, FAILED = 2;
    private static final String[] DESC = {"订单未支付", "支付成功", "支付失败"};

    /** Orders by id: chargetype, productId, productName, price, currency, roleId, status. */
    static final Map<String, JSONObject> ORDERS = new ConcurrentHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();
    private static final SecureRandom RANDOM = new SecureRandom();

    private PayEndpoints() {
    }

    public static void register() {
        StubServer.route("/v1/conf/sdkclient", r -> config());
        StubServer.route("/v1/3rdcharge/order", PayEndpoints::order);
        StubServer.route("/v1/3rdcharge/notify", PayEndpoints::notice);
        StubServer.route("/v1/3rdcharge/querytrade", PayEndpoints::queryTrade);
    }

    private static JSONObject result(int ret, String msg) {
        JSONObject jo = new JSONObject();
        jo.put("ret", ret);
        jo.put("msg", msg);
        return jo;
    }

    private static JSONObject way(String name, String chargeType, boolean tag) {
        JSONObject jo = new JSONObject();
        jo.put("name", name);
        jo.put("chargetype", chargeType);
        jo.put("show", true);
        jo.put("showTag", tag);
        jo.put("tagContent", tag ? "推荐" : "");
        return jo;
    }

    /** Alipay (recommended), WeChat and Huabei (paid through Alipay), all shown. */
    private static JSONObject config() {
        JSONArray ways = new JSONArray();
        ways.add(way("支付宝", ALI, true));
        ways.add(way("微信支付", WX, false));
        ways.add(way("花呗", ALI, false));
        JSONObject config = new JSONObject();
        config.put("payMsg", ways);
        JSONObject jo = result(0, "ok");
        jo.put("config", config);
        return jo;
    }

    /** Makes an order for a price above zero in a charge type this server knows; answers the extra its pay method needs. */
    private static JSONObject order(StubServer.Request r) throws Exception {
        String type = r.param("chargetype");
        if (!WX_TYPES.contains(type) && !ALI_TYPES.contains(type)) {
            return result(1001, "unsupported charge type " + type);
        }
        BigDecimal price;
        try {
            price = new BigDecimal(r.param("price"));
        } catch (RuntimeException e) {
            price = BigDecimal.ZERO;
        }
        if (price.signum() <= 0) {
            return result(1002, "bad price " + r.param("price"));
        }
        String orderId = "PO" + System.currentTimeMillis() + SEQ.incrementAndGet();
        JSONObject order = new JSONObject();
        order.put("orderId", orderId);
        order.put("chargetype", type);
        order.put("productId", r.param("productId"));
        order.put("productName", r.param("productName"));
        order.put("price", price.toPlainString());
        order.put("currency", r.param("currency") == null ? "CNY" : r.param("currency"));
        order.put("roleId", r.param("roleId"));
        order.put("status", UNPAID);
        ORDERS.put(orderId, order);

        String notifyUrl = System.getProperty(StubServer.URL_PROPERTY) + "v1/3rdcharge/notify";
        String extra;
        if (WX_TYPES.contains(type)) {
            TreeMap<String, String> req = new TreeMap<>();
            req.put("appid", WX_APP_ID);
            req.put("partnerid", MCH_ID);
            req.put("prepayid", "wx" + orderId);
            req.put("nonce_str", Long.toHexString(RANDOM.nextLong()));
            req.put("time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
            req.put("package", "Sign=WXPay");
            req.put("sign", sign(req.toString()));
            extra = JSON.toJSONString(req);
        } else {
            JSONObject biz = new JSONObject(true);
            biz.put("out_trade_no", orderId);
            biz.put("total_amount", price.toPlainString());
            biz.put("subject", r.param("productName"));
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            JSONObject payExtra = r.param("extra") == null ? null : JSON.parseObject(r.param("extra"));
            if (payExtra != null && payExtra.getString("specified_channel") != null) {
                biz.put("specified_channel", payExtra.getString("specified_channel"));
            }
            String content = "app_id=" + ALI_APP_ID + "&biz_content=" + enc(biz.toJSONString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + enc(notifyUrl);
            extra = content + "&sign=" + sign(content);
        }
        JSONObject jo = result(0, "ok");
        jo.put("orderId", orderId);
        jo.put("payNotifyUrl", notifyUrl);
        jo.put("sign", sign(orderId + price.toPlainString()));
        jo.put("orderExtra", extra);
        return jo;
    }

    /**
     * A pay provider's notice (out_trade_no, or WeChat's prepay_id, and trade_status): TRADE_SUCCESS marks the trade
     * paid, TRADE_CLOSED failed.
     */
    private static JSONObject notice(StubServer.Request r) {
        String prepayId = r.param("prepay_id");
        JSONObject order = ORDERS.get(prepayId != null ? prepayId.substring(2) : String.valueOf(r.param("out_trade_no")));
        if (order == null) {
            return result(1004, "order not found");
        }
        String status = r.param("trade_status");
        if ("TRADE_SUCCESS".equals(status) || "TRADE_FINISHED".equals(status)) {
            order.put("status", PAID);
        } else if ("TRADE_CLOSED".equals(status)) {
            order.put("status", FAILED);
        } else {
            return result(1005, "bad trade_status " + status);
        }
        return result(0, "ok");
    }

    private static JSONObject queryTrade(StubServer.Request r) {
        JSONObject order = ORDERS.get(String.valueOf(r.param("orderId")));
        if (order == null) {
            return result(1004, "order not found");
        }
        JSONObject jo = result(0, "ok");
        jo.put("orderId", order.getString("orderId"));
        jo.put("status", order.getIntValue("status"));
        jo.put("desc", DESC[order.getIntValue("status")]);
        return jo;
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /**
     * The sign is a plain SHA-256 hex digest with no key; Alipay's order strings carry an RSA or
     * RSA2 signature in Base64, and WeChat's app pay a keyed MD5 or HMAC-SHA256 one, so neither
     * provider would accept these.
     */
    private static String sign(String content) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(content.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
