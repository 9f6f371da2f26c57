/*
 * Stand-in for the QQ open SDK's com.tencent.tauth.Tencent, share part. "Is QQ installed" asks the PackageManager.
 * A share is checked (the fields its req_type needs), then handed to QQ (com.tencent.mobileqq) as an ACTION_SEND
 * intent carrying the share's bundle; a local image goes as a content URI of the authority given at createInstance,
 * readable by QQ. A failed check answers the listener's onError; a handed-over share answers nothing (QQ's own
 * answer would come back through onActivityResult, which nothing forwards here).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import java.io.File;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** The error code of a share whose bundle lacks what its req_type needs. */
    public static final int ERROR_PARAM = -6;

    private static boolean sPermissionGranted;
    private final String mAppId;
    private final String mAuthority;

    private Tencent(String appId, String authority) {
        mAppId = appId;
        mAuthority = authority;
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    /** Null without an app id or before the user's permission is granted, as no share could be made. */
    public static Tencent createInstance(String appId, Context context, String authority) {
        if (TextUtils.isEmpty(appId) || !sPermissionGranted) {
            return null;
        }
        return new Tencent(appId, authority);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        int reqType = params.getInt("req_type", 1);
        String error;
        if (reqType == 5) {
            String path = params.getString("imageLocalUrl");
            error = TextUtils.isEmpty(path) || !new File(path).isFile() ? "imageLocalUrl is not a file" : null;
        } else if (reqType == 1) {
            error = checkWeb(params);
        } else {
            error = "unknown req_type " + reqType;
        }
        handOver(activity, params, "qq", error, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        String error = params.getInt("req_type", 1) != 1 ? "unknown req_type" : checkWeb(params);
        handOver(activity, params, "qzone", error, listener);
    }

    private static String checkWeb(Bundle params) {
        if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            return "targetUrl is empty";
        }
        return TextUtils.isEmpty(params.getString("title")) ? "title is empty" : null;
    }

    private void handOver(Activity activity, Bundle params, String to, String error, IUiListener listener) {
        if (error == null && !isQQInstalled(activity)) {
            error = "QQ is not installed";
        }
        if (error != null) {
            if (listener != null) {
                listener.onError(new UiError(ERROR_PARAM, error, null));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("appid", mAppId).putExtra("to", to);
        String path = params.getString("imageLocalUrl");
        if (path != null) {
            Uri uri = FileProvider.getUriForFile(activity, mAuthority, new File(path));
            activity.grantUriPermission(QQ_PACKAGE, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(intent);
    }
}
