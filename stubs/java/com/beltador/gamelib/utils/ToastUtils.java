/* Stand-in for the game SDK core's toast helper (com.beltador.gamelib): a centred short toast, shown on the main thread. */
package com.beltador.gamelib.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.beltador.compat.util.MainThreadUtil;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void dzCenterToast(final Context context, final String text) {
        MainThreadUtil.post(() -> {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
