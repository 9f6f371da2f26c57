// Stand-in for the sign-in service SDK's main-thread helper: runs work on the Android main looper.
package com.dalmeto.bfflogin.concurrent;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtil {
    private MainThreadUtil() {
    }

    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
