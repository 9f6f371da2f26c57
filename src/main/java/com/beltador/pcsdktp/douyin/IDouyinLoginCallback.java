/*
 * Receives the outcome of DouyinSdk.login: success, or a code and message.
 */
package com.beltador.pcsdktp.douyin;

public interface IDouyinLoginCallback {

    void onSuccess();

    void onFailed(int code, String msg);
}
