/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.openapi.WBAPIFactory and its API. "Is Weibo installed" asks the
 * PackageManager. Authorization starts the Weibo app (com.sina.weibo) for a result and answers the listener from
 * that result (extras uid, access_token, screen_name; or error_code, error; a cancel). A share is checked (an app
 * key registered, the app installed, something to post), then handed to the Weibo app as an ACTION_SEND (or
 * ACTION_SEND_MULTIPLE for content URIs) intent; nothing comes back from it.
 */
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;

/**
 * Each createWBAPI call gives a new Api with its own AuthInfo and pending listener, so
 * registerApp, authorizeClient and authorizeCallback must go to the same instance. A missing key
 * gives onError code -1 at once, and a missing Weibo app gives code -2.
 */
public class WBAPIFactory {
    public static final String WEIBO_PACKAGE = "com.sina.weibo";
    public static final String ACTION_AUTH = "com.sina.weibo.sdk.action.AUTH";
    public static final int REQUEST_CODE_AUTH = 32973;

    public static IWBAPI createWBAPI(Context context) {
        return new Api(context);
    }

    private static final class Api implements IWBAPI {
        private final Context mContext;
        private AuthInfo mAuthInfo;
        private WbAuthListener mAuthListener;

        Api(Context context) {
            mContext = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            mAuthInfo = authInfo;
        }

        private boolean registered() {
            return mAuthInfo != null && !TextUtils.isEmpty(mAuthInfo.getAppKey());
        }

        @Override
        public boolean isWBAppInstalled() {
            try {
                mContext.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public void authorizeClient(Activity activity, WbAuthListener listener) {
            if (!registered()) {
                listener.onError(new UiError(-1, "app is not registered", null));
            } else if (!isWBAppInstalled()) {
                listener.onError(new UiError(-2, "weibo is not installed", null));
            } else {
                mAuthListener = listener;
                Intent intent = new Intent(ACTION_AUTH).setPackage(WEIBO_PACKAGE)
                        .putExtra("appKey", mAuthInfo.getAppKey())
                        .putExtra("redirectUri", mAuthInfo.getRedirectUrl())
                        .putExtra("scope", mAuthInfo.getScope());
                activity.startActivityForResult(intent, REQUEST_CODE_AUTH);
            }
        }

        @Override
        public void authorizeCallback(Activity activity, int requestCode, int resultCode, Intent data) {
            WbAuthListener listener = mAuthListener;
            // A result with another request code, or with no authorization pending, is dropped,
            // and clearing the listener first makes a repeated callback do nothing.
            if (requestCode != REQUEST_CODE_AUTH || listener == null) {
                return;
            }
            mAuthListener = null;
            Oauth2AccessToken token = data == null ? null : Oauth2AccessToken.parseAccessToken(data.getExtras());
            if (resultCode == Activity.RESULT_OK && token != null) {
                listener.onComplete(token);
            } else if (data != null && data.hasExtra("error_code")) {
                listener.onError(new UiError(data.getIntExtra("error_code", -1), data.getStringExtra("error"), null));
            } else {
                listener.onCancel();
            }
        }

        @Override
        public void shareMessage(Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            boolean multi = message.multiImageObject != null && message.multiImageObject.imageList != null;
            if (!registered() || !isWBAppInstalled() || (message.textObject == null && message.imageObject == null
                    && !multi)) {
                Log.w("WBAPI", "share not handed over: registered=" + registered() + " installed=" + isWBAppInstalled());
                return;
            }
            Intent intent = new Intent(multi ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND)
                    .setPackage(WEIBO_PACKAGE).putExtra("appKey", mAuthInfo.getAppKey());
            if (message.textObject != null) {
                intent.setType("text/plain").putExtra(Intent.EXTRA_TEXT, message.textObject.text)
                        .putExtra(Intent.EXTRA_TITLE, message.textObject.title)
                        .putExtra("actionUrl", message.textObject.actionUrl);
            }
            if (message.imageObject != null) {
                intent.setType("image/jpeg").putExtra("imageData", message.imageObject.imageData);
            }
            if (multi) {
                intent.setType("image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        message.multiImageObject.imageList).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            if (message.superGroupObject != null) {
                intent.putExtra("superGroup", message.superGroupObject.sgName)
                        .putExtra("section", message.superGroupObject.secName);
            }
            activity.startActivity(intent);
        }
    }
}
