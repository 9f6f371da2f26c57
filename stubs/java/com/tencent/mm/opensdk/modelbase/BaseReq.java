/*
 * Stand-in for the WeChat OpenSDK's BaseReq: a request to WeChat; checkArgs tells whether it can be sent.
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    public abstract boolean checkArgs();
}
