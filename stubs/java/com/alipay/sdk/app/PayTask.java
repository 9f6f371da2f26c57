/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. There is no Alipay here, so nothing is ever paid:
 * payV2 records the order string and answers resultStatus "6001" (the user left the payment) unless a test's own
 * call to setAnswer gave another answer. payV2 blocks like the real call, so callers run it off the main thread.
 * An answer "9000" is a paid trade: like Alipay, payV2 then tells the order's notify_url (out_trade_no, TRADE_SUCCESS).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import com.alibaba.fastjson.JSON;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    /** Every order string payV2 received, oldest first. */
    public static final List<String> ORDERS = Collections.synchronizedList(new ArrayList<>());

    private static volatile String sResultStatus = "6001";
    private static volatile String sResult = "";
    private static volatile String sMemo = "";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /** For tests: the answer of later payV2 calls; setAnswer("6001", "", "") restores the unpaid answer. */
    public static void setAnswer(String resultStatus, String result, String memo) {
        sResultStatus = resultStatus;
        sResult = result;
        sMemo = memo;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        ORDERS.add(orderInfo);
        if ("9000".equals(sResultStatus)) {
            notifyPaid(orderInfo);
        }
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", sResultStatus);
        answer.put("result", sResult);
        answer.put("memo", sMemo);
        return answer;
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String tradeNo = JSON.parseObject(order.get("biz_content")).getString("out_trade_no");
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(tradeNo, StandardCharsets.UTF_8)
                        + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (java.io.IOException e) {
            throw new IllegalStateException("notify_url unreachable", e);
        }
    }
}
