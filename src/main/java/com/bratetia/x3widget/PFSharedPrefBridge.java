package com.bratetia.x3widget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The string store the game and the widgets share. Writes are gathered in one editor and go to
 * disk on saveData.
 */
public class PFSharedPrefBridge {
    static String PREF_NAME = "x3widget";

    private static Context cachedContext;
    private static SharedPreferences.Editor editor;

    public static void setCachedContext(Context context) {
        cachedContext = context.getApplicationContext();
    }

    public static Context getCachedContext() {
        return cachedContext;
    }

    private static SharedPreferences getPreferences() {
        return cachedContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }
        return editor;
    }

    /**
     * Null when nothing is stored under the key.
     */
    public static String getStringData(String key) {
        return getPreferences().getString(key, null);
    }

    public static void setData(String key, String value) {
        getEditor().putString(key, value);
    }

    public static void clearData(String key) {
        getEditor().remove(key);
    }

    public static void saveData() {
        if (editor != null) {
            editor.commit();
            editor = null;
        }
    }
}
