/*
 * Stand-in for the carrier SDK's login page com.cmic.sso.sdk.view.LoginAuthActivity. The number-auth stand-in shows
 * its own page (com.mobile.auth.gatewayauth.LoginAuthActivity), so this one has no content of its own.
 */
package com.cmic.sso.sdk.view;

import android.app.Activity;

public class LoginAuthActivity extends Activity {
}
