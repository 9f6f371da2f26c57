/*
 * Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken: the token the Weibo app answers an
 * authorization with (extras uid, access_token, screen_name).
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private final String mUid;
    private final String mAccessToken;
    private final String mScreenName;

    Oauth2AccessToken(Bundle values) {
        mUid = values.getString("uid");
        mAccessToken = values.getString("access_token");
        mScreenName = values.getString("screen_name");
    }

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        return values == null || values.getString("access_token") == null ? null : new Oauth2AccessToken(values);
    }

    public String getUid() {
        return mUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getScreenName() {
        return mScreenName;
    }
}
