/* Stand-in for the game SDK core's analytics (com.beltador.gamelib): each event is written to the log. */
package com.beltador.gamelib.Plugin;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.model.bean.ChargeEntity;

import java.util.Map;

public class PCAnalyse {
    private static final String TAG = "PCAnalyse";
    private static final PCAnalyse INSTANCE = new PCAnalyse();

    public static PCAnalyse getInstance() {
        return INSTANCE;
    }

    public void routerReport(String route, String type, String result, String msg, int accountType, int loginType) {
        Log.i(TAG, "router " + route + " " + type + " " + result + " msg=" + msg + " accountType=" + accountType
                + " loginType=" + loginType);
    }

    public void routerReport(String type, String result, String msg, int accountType, int loginType) {
        routerReport("", type, result, msg, accountType, loginType);
    }

    public void sendChargeTLog(ChargeEntity entity, int payChannel, int status) {
        String order = entity == null || entity.getOrderInfo() == null ? null : entity.getOrderInfo().getOrderId();
        Log.i(TAG, "charge order=" + order + " channel=" + payChannel + " status=" + status);
    }

    public void trackEvent(String name, String json, int type) {
        Log.i(TAG, "track " + name + " " + json + " type=" + type);
    }

    public void sendLoginUITLog(Map<String, Object> params) {
        Log.i(TAG, "loginUI " + JSON.toJSONString(params));
    }
}
