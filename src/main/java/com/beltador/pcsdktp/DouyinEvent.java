/*
 * Sends register, login and pay tracking events for the Douyin sub-platform. Each public method
 * returns without tracking unless the sub-platform id matches, then builds a JSON payload and
 * passes it to PCAnalyse as a string with the fixed type 5.
 */
package com.beltador.pcsdktp;

import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.MoneyUtil;
import com.beltador.compat.util.SubPlatIdUtil;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;

public class DouyinEvent {
    /**
     * Passed to every trackEvent call as the event type.
     */
    private static final int DOUYIN_TYPE = 5;

    private static boolean isDouyin() {
        return SubPlatIdUtil.getSubPlatIdInt() == 100001;
    }


    public static void register(String roleId) {
        if (!isDouyin()) return;
        // Stays 0 when there is no auth result, and is sent as a string such as "0".
        int accountType = 0;
        AuthLoginResult authLoginResult = PCUser.getInstance().getAuth();
        if (authLoginResult != null) {
            accountType = authLoginResult.getAccounttype();
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountType", String.valueOf(accountType));
        jsonObject.put("roleId", roleId);
        PCAnalyse.getInstance().trackEvent("register", jsonObject.toJSONString(), DOUYIN_TYPE);
    }

    public static void login(String roleId) {
        if (!isDouyin()) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roleId", roleId);
        PCAnalyse.getInstance().trackEvent("login", jsonObject.toJSONString(), DOUYIN_TYPE);
    }

    public static void pay(String roleId, String orderId, String productId, String productName, String productDesc, String money) {
        if (!isDouyin()) return;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("roleId", roleId);
        jsonObject.put("orderId", orderId);
        jsonObject.put("productId", productId);
        jsonObject.put("productName", productName);
        jsonObject.put("productDesc", productDesc);
        // The amount is sent as whatever MoneyUtil.convertToFen returns for the given money
        // string.
        jsonObject.put("amount", MoneyUtil.convertToFen(money));
        PCAnalyse.getInstance().trackEvent("pay", jsonObject.toJSONString(), DOUYIN_TYPE);
    }

}
