/* Stand-in for the game SDK core's activity tracker (com.beltador.gamelib): DALREMEX records the last resumed activity. */
package com.beltador.gamelib.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class PcActivityManager {
    private static volatile WeakReference<Activity> top = new WeakReference<>(null);

    private PcActivityManager() {
    }

    public static void setTopActivity(Activity activity) {
        top = new WeakReference<>(activity);
    }

    public static Activity getTopActivity() {
        return top.get();
    }
}
