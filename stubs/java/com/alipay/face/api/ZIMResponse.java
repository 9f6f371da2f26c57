/* Stand-in for the Aliyun face SDK (ZIM): the answer of a verification (code, reason, sub-message). */
package com.alipay.face.api;

public class ZIMResponse {
    public int code;
    public String reason;
    public String retMessageSub;

    public ZIMResponse(int code, String reason, String retMessageSub) {
        this.code = code;
        this.reason = reason;
        this.retMessageSub = retMessageSub;
    }
}
