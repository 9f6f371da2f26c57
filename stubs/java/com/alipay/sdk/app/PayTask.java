/*
 * Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. There is no Alipay here, so nothing is ever paid:
 * payV2 records the order string and answers resultStatus "6001" (the user left the payment) unless a test's own
 * call to setAnswer gave another answer. payV2 blocks like the real call, so callers run it off the main thread.
 */
package com.alipay.sdk.app;

import android.app.Activity;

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
        Map<String, String> answer = new HashMap<>();
        answer.put("resultStatus", sResultStatus);
        answer.put("result", sResult);
        answer.put("memo", sMemo);
        return answer;
    }
}
