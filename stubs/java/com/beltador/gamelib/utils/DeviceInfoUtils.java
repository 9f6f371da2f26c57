/* Stand-in for the game SDK core's device facts (com.beltador.gamelib). */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
