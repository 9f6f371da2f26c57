/*
 * Stand-in for the Bytedance game union SDK's InitCallback: the answer of GBCommonSDK.init.
 */
package com.bytedance.ttgame.tob.common.host.api.callback;

public interface InitCallback {
    void onSuccess();

    void onFailed(int code, String msg);
}
