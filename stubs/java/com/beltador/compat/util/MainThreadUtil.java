/* Stand-in for the game SDK core's main-thread helper (com.beltador.compat): a Handler on the main looper. */
package com.beltador.compat.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private MainThreadUtil() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void remove(Runnable runnable) {
        MAIN.removeCallbacks(runnable);
    }
}
