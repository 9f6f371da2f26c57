/*
 * Passes tag and message straight to android.util.Log at info, debug and error level.
 */
package com.bratetia.x3widget;

import android.util.Log;

public class X3Log {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
