/*
 * Stand-in for the XHS share SDK's com.xingin.xhssharesdk.core.XhsShareSdk. Registering answers from the app key
 * (an empty key fails). A note is checked (registered, the XHS app com.xingin.xhs installed, 1 to 9 images, each file
 * there), then handed to the XHS app as an ACTION_SEND_MULTIPLE intent (title, content, image paths and URLs); a
 * failed check answers the share callback's onError; a handed-over note answers nothing.
 */
package com.xingin.xhssharesdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsImageResourceBean;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

import java.util.ArrayList;
import java.util.UUID;

public class XhsShareSdk {
    public static final String XHS_PACKAGE = "com.xingin.xhs";
    public static final int ERROR_REGISTER = -20000001;
    public static final int ERROR_NOT_REGISTERED = -10000001;
    public static final int ERROR_NOT_INSTALLED = -10000003;
    public static final int ERROR_PARAM = -10000004;
    public static final int MAX_IMAGES = 9;

    private static String sAppKey;
    private static XhsShareCallback sCallback;

    /**
     * This stub ignores the context and config arguments, so the logging and cache-clearing
     * options set on XhsShareGlobalConfig have no effect here, whereas the real SDK takes those
     * options from the config it is registered with.
     */
    public static void registerApp(Context context, String appKey, XhsShareGlobalConfig config,
                                   XhsShareRegisterCallback callback) {
        if (TextUtils.isEmpty(appKey)) {
            sAppKey = null;
            callback.onError(ERROR_REGISTER, "app key is empty", new IllegalArgumentException("appKey"));
        } else {
            sAppKey = appKey;
            callback.onSuccess();
        }
    }

    public static void setShareCallback(XhsShareCallback callback) {
        sCallback = callback;
    }

    public static String shareNote(Context context, XhsNote note) {
        String sessionId = UUID.randomUUID().toString();
        String error = check(context, note);
        if (error != null) {
            if (sCallback != null) {
                int code = sAppKey == null ? ERROR_NOT_REGISTERED
                        : error.startsWith("not installed") ? ERROR_NOT_INSTALLED : ERROR_PARAM;
                sCallback.onError(sessionId, code, error, null);
            }
            return sessionId;
        }
        ArrayList<String> paths = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (XhsImageResourceBean image : note.imageInfo.images) {
            if (image.url != null) {
                urls.add(image.url);
            } else {
                paths.add(image.file.getAbsolutePath());
            }
        }
        context.startActivity(new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(XHS_PACKAGE)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("appKey", sAppKey).putExtra("sessionId", sessionId)
                .putExtra(Intent.EXTRA_TITLE, note.title).putExtra(Intent.EXTRA_TEXT, note.content)
                .putStringArrayListExtra("imagePaths", paths).putStringArrayListExtra("imageUrls", urls));
        return sessionId;
    }

    private static String check(Context context, XhsNote note) {
        if (sAppKey == null) {
            return "not registered";
        }
        try {
            context.getPackageManager().getPackageInfo(XHS_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return "not installed: " + XHS_PACKAGE;
        }
        if (note.imageInfo == null || note.imageInfo.images.isEmpty() || note.imageInfo.images.size() > MAX_IMAGES) {
            return "a note takes 1 to " + MAX_IMAGES + " images";
        }
        for (XhsImageResourceBean image : note.imageInfo.images) {
            if (image.url == null && (image.file == null || !image.file.isFile())) {
                return "no such image file: " + image.file;
            }
        }
        return null;
    }
}
