/*
 * Chooses which auth dialog configuration to build for an activity. CHANNEL_PORTRAIT always asks
 * the factory for the channel portrait type, while AUTO_ORIENTATION picks portrait or landscape
 * from the current display rotation.
 */
package com.beltador.pcsdktp.onekey;

import android.app.Activity;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

public interface AuthConfigCreator {

    AuthConfigCreator CHANNEL_PORTRAIT = new AuthConfigCreator() {
        @Override
        public AuthDialogConfig create(Activity activity, PhoneNumberAuthHelper authHelper) {
            return AuthDialogConfig.create(Constant.CHANNEL_PORTRAIT, activity, authHelper);
        }
    };

    AuthConfigCreator AUTO_ORIENTATION = new AuthConfigCreator() {
        @Override
        public AuthDialogConfig create(Activity activity, PhoneNumberAuthHelper authHelper) {
            return AuthDialogConfig.matchActivityOrientation(activity, authHelper);
        }
    };

    /**
     * May return null when a type constant passed to the factory is unknown.
     */
    AuthDialogConfig create(Activity activity, PhoneNumberAuthHelper authHelper);
}
