/*
 * Stand-in for the WeChat OpenSDK's BaseResp: WeChat's answer to a request (errCode 0 success, -2 user cancel).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;

    public abstract int getType();

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }
}
