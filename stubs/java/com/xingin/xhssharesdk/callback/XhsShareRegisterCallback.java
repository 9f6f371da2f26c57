/*
 * Stand-in for the XHS share SDK's com.xingin.xhssharesdk.callback.XhsShareRegisterCallback: the outcome of registering.
 */
package com.xingin.xhssharesdk.callback;

public interface XhsShareRegisterCallback {
    void onSuccess();

    void onError(int errorCode, String errorMessage, Exception exception);
}
