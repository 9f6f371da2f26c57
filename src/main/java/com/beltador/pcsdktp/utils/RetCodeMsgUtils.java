/*
 * Replaces the message for return codes -13 and -12 with fixed network-error texts; any other code
 * returns oldMsg unchanged.
 */
package com.beltador.pcsdktp.utils;

public class RetCodeMsgUtils {

    public static String getMsgFromCode(int retCode, String oldMsg){
        String msg = oldMsg;
        switch (retCode){
            case -13:
                msg = "网络超时，建议切换到良好网络环境后重试";
                break;
            case -12:
                msg = "请连接网络后重试";
                break;
            default:
                break;
        }
        return msg;
    }

}
