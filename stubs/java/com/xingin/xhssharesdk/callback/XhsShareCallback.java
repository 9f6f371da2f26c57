/*
 * Stand-in for the XHS share SDK's com.xingin.xhssharesdk.callback.XhsShareCallback: the outcome of a note share.
 */
package com.xingin.xhssharesdk.callback;

public interface XhsShareCallback {
    void onSuccess(String sessionId);

    void onError(String sessionId, int errorCode, String errorMessage, Throwable throwable);
}
