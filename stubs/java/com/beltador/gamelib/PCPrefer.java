/* Stand-in for the game SDK core's preferences (com.beltador.gamelib): the app's SharedPreferences "pcprefer". */
package com.beltador.gamelib;

import android.content.Context;
import android.content.SharedPreferences;

public final class PCPrefer {
    public static final String LOCAL_ACCOUNT_INFO = "local_account_info";
    public static final String GUEST_ACCOUNT = "guest_account";
    public static final String GUEST_PWD = "guest_pwd";

    private PCPrefer() {
    }

    private static SharedPreferences prefs() {
        return DALREMEX.getInstance().getApplication().getSharedPreferences("pcprefer", Context.MODE_PRIVATE);
    }

    public static void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
