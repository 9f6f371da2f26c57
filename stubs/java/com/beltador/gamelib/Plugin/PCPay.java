/*
 * Stand-in for the game SDK core's pay module (com.beltador.gamelib): asks the game server for an order
 * (POST v1/3rdcharge/order) and hands the charge to the pay plug-in's pay(), or tells it createOrderFailed.
 */
package com.beltador.gamelib.Plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.concurrent.SDKExecutorSupplier;
import com.beltador.compat.util.MainThreadUtil;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PCPay {
    private static final PCPay INSTANCE = new PCPay();
    private final OkHttpClient client = new OkHttpClient();

    public static PCPay getInstance() {
        return INSTANCE;
    }

    public void createOrder(final PayData data, final String chargeType) {
        final AbsPay pay = DALREMEX.getInstance().getPayPlugin();
        final String url = System.getProperty(RetrofitClient.BASE_URL_PROPERTY) + "v1/3rdcharge/order";
        final JSONObject order = (JSONObject) JSON.toJSON(data);
        order.put("chargetype", chargeType);
        order.put("nid", PCUser.getInstance().getNid());
        order.put("token", PCUser.getInstance().getToken());
        SDKExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try (Response response = client.newCall(new Request.Builder().url(url)
                    .post(RequestBody.create(order.toJSONString(), MediaType.get("application/json; charset=utf-8")))
                    .build()).execute()) {
                JSONObject answer = JSON.parseObject(response.body().string());
                if (answer.getIntValue("ret") != 0) {
                    MainThreadUtil.post(() -> pay.createOrderFailed(answer.getIntValue("ret"), answer.getString("msg")));
                    return;
                }
                OrderInfo info = answer.toJavaObject(OrderInfo.class);
                MainThreadUtil.post(() -> pay.pay(new ChargeEntity(data, info, chargeType)));
            } catch (Exception e) {
                MainThreadUtil.post(() -> pay.createOrderFailed(-1, String.valueOf(e.getMessage())));
            }
        });
    }
}
