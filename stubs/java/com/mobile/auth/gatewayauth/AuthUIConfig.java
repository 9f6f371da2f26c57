/*
 * Stand-in for Aliyun number auth's AuthUIConfig: how the login page (LoginAuthActivity) and its privacy alert look.
 * Sizes and offsets are in dp, as the callers compute them; the defaults give a plain full-screen page.
 */
package com.mobile.auth.gatewayauth;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class AuthUIConfig {
    String privacyOneName;
    String privacyOneUrl;
    String privacyTwoName;
    String privacyTwoUrl;
    String privacyThreeName;
    String privacyThreeUrl;
    int privacyOperatorIndex;
    String[] privacyConectTexts;
    String privacyBefore = "";
    String privacyEnd = "";
    int privacyBaseColor = 0xFF999999;
    int privacyColor = 0xFF333333;
    int protocolGravity = Gravity.CENTER_HORIZONTAL;
    int privacyOffsetY = 280;
    int privacyMargin = 28;
    int privacyTextSizeDp = 12;
    String vendorPrivacyPrefix = "";
    String vendorPrivacySuffix = "";
    Typeface protocolNameTypeface;
    boolean protocolNameUseUnderLine;
    boolean checkboxHidden;
    boolean privacyState;
    Drawable checkedImgDrawable;
    Drawable uncheckedImgDrawable;
    int checkBoxHeight = 18;
    int checkBoxWidth = 18;
    boolean navHidden;
    String navText = "一键登录";
    String webNavReturnImgPath;
    int webNavColor = Color.WHITE;
    int webNavTextColor = Color.BLACK;
    boolean logoHidden;
    boolean sloganHidden;
    boolean switchAccHidden;
    int numberLayoutGravity = Gravity.CENTER_HORIZONTAL;
    int numberSizeDp = 24;
    int numberColor = 0xFF333333;
    int numFieldOffsetY = 130;
    int logBtnOffsetY = 200;
    String logBtnText = "一键登录";
    int logBtnTextColor = Color.WHITE;
    int logBtnTextSizeDp = 16;
    int logBtnWidth = 280;
    int logBtnHeight = 48;
    int logBtnLayoutGravity = Gravity.CENTER_HORIZONTAL;
    Drawable logBtnBackgroundDrawable;
    boolean logBtnToastHidden;
    int dialogWidth;
    int dialogHeight;
    boolean dialogBottom;
    String authPageActInEnter;
    String authPageActInExit;
    String authPageActOutEnter;
    String authPageActOutExit;
    int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    Drawable pageBackgroundDrawable;
    boolean privacyAlertIsNeedShow;
    boolean privacyAlertIsNeedAutoLogin;
    int privacyAlertAlignment = Gravity.CENTER;
    int privacyAlertWidth = 280;
    int privacyAlertHeight = 200;
    boolean privacyAlertCloseBtnShow = true;
    boolean tapPrivacyAlertMaskCloseAlert = true;
    int[] privacyAlertCornerRadiusArray;
    int privacyAlertTitleTextSize = 16;
    int privacyAlertTitleColor = Color.BLACK;
    int privacyAlertTitleAlignment = Gravity.CENTER;
    int privacyAlertTitleOffsetY = 16;
    Typeface privacyAlertTitleTypeface;
    String privacyAlertBefore = "";
    String privacyAlertEnd = "";
    int privacyAlertContentAlignment = Gravity.LEFT;
    int privacyAlertContentTextSize = 12;
    int privacyAlertContentVerticalMargin = 10;
    int privacyAlertContentHorizontalMargin = 16;
    int privacyAlertContentBaseColor = 0xFF999999;
    int privacyAlertContentColor = 0xFF333333;
    String privacyAlertBtnContent = "同意并继续";
    int[] privacyAlertBtnGrivaty;
    int privacyAlertBtnWidth = 140;
    int privacyAlertBtnHeigth = 48;
    int privacyAlertBtnTextColor = 0xFF3366CC;
    int privacyAlertBtnTextSize = 14;
    Drawable privacyAlertBtnBackgroundImgDrawable;

    public static class Builder {
        private final AuthUIConfig c = new AuthUIConfig();

        public Builder setAppPrivacyOne(String a, String b) { c.privacyOneName = a; c.privacyOneUrl = b; return this; }
        public Builder setAppPrivacyTwo(String a, String b) { c.privacyTwoName = a; c.privacyTwoUrl = b; return this; }
        public Builder setAppPrivacyThree(String a, String b) { c.privacyThreeName = a; c.privacyThreeUrl = b; return this; }
        public Builder setPrivacyOperatorIndex(int v) { c.privacyOperatorIndex = v; return this; }
        public Builder setPrivacyConectTexts(String[] v) { c.privacyConectTexts = v; return this; }
        public Builder setPrivacyBefore(String v) { c.privacyBefore = v; return this; }
        public Builder setPrivacyEnd(String v) { c.privacyEnd = v; return this; }
        public Builder setAppPrivacyColor(int a, int b) { c.privacyBaseColor = a; c.privacyColor = b; return this; }
        public Builder setProtocolGravity(int v) { c.protocolGravity = v; return this; }
        public Builder setPrivacyOffsetY(int v) { c.privacyOffsetY = v; return this; }
        public Builder setPrivacyMargin(int v) { c.privacyMargin = v; return this; }
        public Builder setPrivacyTextSizeDp(int v) { c.privacyTextSizeDp = v; return this; }
        public Builder setVendorPrivacyPrefix(String v) { c.vendorPrivacyPrefix = v; return this; }
        public Builder setVendorPrivacySuffix(String v) { c.vendorPrivacySuffix = v; return this; }
        public Builder setProtocolNameTypeface(Typeface v) { c.protocolNameTypeface = v; return this; }
        public Builder protocolNameUseUnderLine(boolean v) { c.protocolNameUseUnderLine = v; return this; }
        public Builder setCheckboxHidden(boolean v) { c.checkboxHidden = v; return this; }
        public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
        public Builder setCheckedImgDrawable(Drawable v) { c.checkedImgDrawable = v; return this; }
        public Builder setUncheckedImgDrawable(Drawable v) { c.uncheckedImgDrawable = v; return this; }
        public Builder setCheckBoxHeight(int v) { c.checkBoxHeight = v; return this; }
        public Builder setCheckBoxWidth(int v) { c.checkBoxWidth = v; return this; }
        public Builder setNavHidden(boolean v) { c.navHidden = v; return this; }
        public Builder setNavText(String v) { c.navText = v; return this; }
        public Builder setWebNavReturnImgPath(String v) { c.webNavReturnImgPath = v; return this; }
        public Builder setWebNavColor(int v) { c.webNavColor = v; return this; }
        public Builder setWebNavTextColor(int v) { c.webNavTextColor = v; return this; }
        public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }
        public Builder setSloganHidden(boolean v) { c.sloganHidden = v; return this; }
        public Builder setSwitchAccHidden(boolean v) { c.switchAccHidden = v; return this; }
        public Builder setNumberLayoutGravity(int v) { c.numberLayoutGravity = v; return this; }
        public Builder setNumberSizeDp(int v) { c.numberSizeDp = v; return this; }
        public Builder setNumberColor(int v) { c.numberColor = v; return this; }
        public Builder setNumFieldOffsetY(int v) { c.numFieldOffsetY = v; return this; }
        public Builder setLogBtnOffsetY(int v) { c.logBtnOffsetY = v; return this; }
        public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
        public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
        public Builder setLogBtnTextSizeDp(int v) { c.logBtnTextSizeDp = v; return this; }
        public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
        public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
        public Builder setLogBtnLayoutGravity(int v) { c.logBtnLayoutGravity = v; return this; }
        public Builder setLogBtnBackgroundDrawable(Drawable v) { c.logBtnBackgroundDrawable = v; return this; }
        public Builder setLogBtnToastHidden(boolean v) { c.logBtnToastHidden = v; return this; }
        public Builder setDialogWidth(int v) { c.dialogWidth = v; return this; }
        public Builder setDialogHeight(int v) { c.dialogHeight = v; return this; }
        public Builder setDialogBottom(boolean v) { c.dialogBottom = v; return this; }
        public Builder setAuthPageActIn(String a, String b) { c.authPageActInEnter = a; c.authPageActInExit = b; return this; }
        public Builder setAuthPageActOut(String a, String b) { c.authPageActOutEnter = a; c.authPageActOutExit = b; return this; }
        public Builder setScreenOrientation(int v) { c.screenOrientation = v; return this; }
        public Builder setPageBackgroundDrawable(Drawable v) { c.pageBackgroundDrawable = v; return this; }
        public Builder setPrivacyAlertIsNeedShow(boolean v) { c.privacyAlertIsNeedShow = v; return this; }
        public Builder setPrivacyAlertIsNeedAutoLogin(boolean v) { c.privacyAlertIsNeedAutoLogin = v; return this; }
        public Builder setPrivacyAlertAlignment(int v) { c.privacyAlertAlignment = v; return this; }
        public Builder setPrivacyAlertWidth(int v) { c.privacyAlertWidth = v; return this; }
        public Builder setPrivacyAlertHeight(int v) { c.privacyAlertHeight = v; return this; }
        public Builder setPrivacyAlertCloseBtnShow(boolean v) { c.privacyAlertCloseBtnShow = v; return this; }
        public Builder setTapPrivacyAlertMaskCloseAlert(boolean v) { c.tapPrivacyAlertMaskCloseAlert = v; return this; }
        public Builder setPrivacyAlertCornerRadiusArray(int[] v) { c.privacyAlertCornerRadiusArray = v; return this; }
        public Builder setPrivacyAlertTitleTextSize(int v) { c.privacyAlertTitleTextSize = v; return this; }
        public Builder setPrivacyAlertTitleColor(int v) { c.privacyAlertTitleColor = v; return this; }
        public Builder setPrivacyAlertTitleAlignment(int v) { c.privacyAlertTitleAlignment = v; return this; }
        public Builder setPrivacyAlertTitleOffsetY(int v) { c.privacyAlertTitleOffsetY = v; return this; }
        public Builder setPrivacyAlertTitleTypeface(Typeface v) { c.privacyAlertTitleTypeface = v; return this; }
        public Builder setPrivacyAlertBefore(String v) { c.privacyAlertBefore = v; return this; }
        public Builder setPrivacyAlertEnd(String v) { c.privacyAlertEnd = v; return this; }
        public Builder setPrivacyAlertContentAlignment(int v) { c.privacyAlertContentAlignment = v; return this; }
        public Builder setPrivacyAlertContentTextSize(int v) { c.privacyAlertContentTextSize = v; return this; }
        public Builder setPrivacyAlertContentVerticalMargin(int v) { c.privacyAlertContentVerticalMargin = v; return this; }
        public Builder setPrivacyAlertContentHorizontalMargin(int v) { c.privacyAlertContentHorizontalMargin = v; return this; }
        public Builder setPrivacyAlertContentBaseColor(int v) { c.privacyAlertContentBaseColor = v; return this; }
        public Builder setPrivacyAlertContentColor(int v) { c.privacyAlertContentColor = v; return this; }
        public Builder setPrivacyAlertBtnContent(String v) { c.privacyAlertBtnContent = v; return this; }
        public Builder setPrivacyAlertBtnGrivaty(int[] v) { c.privacyAlertBtnGrivaty = v; return this; }
        public Builder setPrivacyAlertBtnWidth(int v) { c.privacyAlertBtnWidth = v; return this; }
        public Builder setPrivacyAlertBtnHeigth(int v) { c.privacyAlertBtnHeigth = v; return this; }
        public Builder setPrivacyAlertBtnTextColor(int v) { c.privacyAlertBtnTextColor = v; return this; }
        public Builder setPrivacyAlertBtnTextSize(int v) { c.privacyAlertBtnTextSize = v; return this; }
        public Builder setPrivacyAlertBtnBackgroundImgDrawable(Drawable v) { c.privacyAlertBtnBackgroundImgDrawable = v; return this; }

        public AuthUIConfig create() {
            return c;
        }
    }
}
