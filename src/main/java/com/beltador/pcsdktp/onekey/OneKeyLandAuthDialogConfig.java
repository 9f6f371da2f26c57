package com.beltador.pcsdktp.onekey;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;

/**
 * The landscape one-key page of the phoneAuth route: the portrait page turned sideways.
 */
public class OneKeyLandAuthDialogConfig extends OneKeyPortAuthDialogConfig {

    public OneKeyLandAuthDialogConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    protected int screenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    }
}
