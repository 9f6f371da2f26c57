/*
 * Stand-in for the WeChat OpenSDK's ConstantsAPI: the request/answer types this stand-in knows.
 */
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDMESSAGE_TO_WX = 2;
    int COMMAND_PAY_BY_WX = 5;
}
