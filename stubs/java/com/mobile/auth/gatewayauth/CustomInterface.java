/*
 * Stand-in for Aliyun number auth's CustomInterface: the click of a view registered on the login page.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
