/*
 * Stand-in for Aliyun number auth's AuthUIControlClickListener: the login page's events (code and JSON data).
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonObj);
}
