package com.beltador.pcsdktp.onekey;

import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.beltador.pcsdktp.paperlogin.LoginReport;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reports the one-key auth of the phoneAuth route. The page's clicks fill numbered slots (2 the
 * checkbox 1/0, 3 the tapped protocol, 5 the login tap YES/NO); each auth result is sent with the
 * slots filled since the last one, and the slots then start empty again.
 */
public class Report {

    private static final Map<Integer, Object> slots = new TreeMap<>();

    public static synchronized void event(int slot, Object value) {
        slots.put(slot, value);
    }

    /**
     * opType 0 is the environment check, any other value the login. A null ret (an unreadable SDK
     * answer) is reported as a failure without code.
     */
    public static synchronized void authEvent(int opType, TokenRet ret) {
        JSONObject extra = new JSONObject();
        extra.put("opType", opType);
        if (ret != null) {
            extra.put("code", ret.getCode());
            extra.put("msg", ret.getMsg());
        }
        for (Map.Entry<Integer, Object> slot : slots.entrySet()) {
            extra.put("slot" + slot.getKey(), slot.getValue());
        }
        slots.clear();
        boolean ok = ret != null && ("600000".equals(ret.getCode()) || "600024".equals(ret.getCode())
                || "600001".equals(ret.getCode()));
        LoginReport.event(LoginReport.PageName.ONE_KEY_LOGIN,
                opType == 0 ? "automatic_check" : "automatic_auth",
                LoginReport.ActionType.CLICK, 0L, ok ? "success" : "fail", extra.toJSONString());
    }
}
