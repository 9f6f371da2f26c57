/* Stand-in for the Aliyun face SDK (ZIM): the hooks an app gives to change the SDK's texts and ask for permissions. */
package com.alipay.face.api;

import android.app.Activity;

import java.util.List;

public interface ZIMUICustomListener {
    String onAlertTitle(String resText);

    String onAlertMessage(String resText);

    String onAlertOKButton(String resText);

    String onAlertCancelButton(String resText);

    int onPageScanCloseImage();

    boolean onIsPageScanCloseImageLeft();

    boolean onPermissionRequest(Activity activity, List<String> requestPerms, String verifyType);
}
