// Stand-in for the sign-in service SDK's answer to a real-name query or submission.
package com.dalmeto.bfflogin.api.bean;

public class YouthMsgResult {
    private final YouthMsg youthMsg;

    public YouthMsgResult(YouthMsg youthMsg) {
        this.youthMsg = youthMsg;
    }

    public YouthMsg getYouthMsg() {
        return youthMsg;
    }
}
