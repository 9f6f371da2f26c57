/*
 * Replaces any shown loading dialog with a new one: showLoading first runs dismissLoading, then
 * builds and shows a fresh dialog in the shared field; both methods print and swallow exceptions.
 */
package com.beltador.pcsdktp.utils;

import android.content.Context;

import com.beltador.pcsdktp.paperlogin.dialog.LoadingDialog;

/**
 * The one loading dialog of the login flow.
 */
public class LoadingUtils {

    private static volatile LoadingDialog loadingDialog;

    public static void showLoading(Context context, String hint) {
        dismissLoading();
        if (context != null) {
            try {
                loadingDialog = new LoadingDialog(context);
                loadingDialog.setHint(hint).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissLoading() {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when dismiss throws, so a null context or a failed show leaves no stale
            // dialog.
            loadingDialog = null;
        }
    }
}
