/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.IWBAPI: register, authorize through the Weibo app, share.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;

/**
 * Implemented by the private Api in WBAPIFactory, which keeps the registration and the pending
 * authorization listener.
 */
public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void authorizeClient(Activity activity, WbAuthListener listener);

    void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data);

    boolean isWBAppInstalled();

    void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly);
}
