/* Stand-in for the game SDK's logging helper (com.beltador.eki_library): writes to the Android log. */
package com.beltador.eki_library.log;

import android.util.Log;

public final class PGLog {
    private static final String TAG = "PGLog";

    private PGLog() {
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }
}
