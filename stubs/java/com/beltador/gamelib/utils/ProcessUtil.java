/* Stand-in for the game SDK core's process helper (com.beltador.gamelib). */
package com.beltador.gamelib.utils;

import android.app.Application;
import android.content.Context;

public final class ProcessUtil {
    private ProcessUtil() {
    }

    public static String getCurrentProcessName(Context context) {
        return Application.getProcessName();
    }
}
