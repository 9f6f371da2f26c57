/*
 * Factory methods choose a concrete subclass, either from a view type constant or from the display
 * rotation. Each instance keeps the activity, its application context and the auth helper for
 * configAuthPage to use. UiClick parses the JSON payload of auth page clicks and turns the codes
 * it knows into Report events.
 */
package com.beltador.pcsdktp.onekey;

import android.app.Activity;
import android.content.Context;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.beltador.gamelib.DALREMEX;

/**
 * 授权弹窗的UI配置。
 * <p>
 * {@link #configAuthPage()} 实现了具体UI配置逻辑。
 * UiClick 监听授权页上特定UI事件的回调并埋点上报。
 */
public abstract class AuthDialogConfig {

    public Context mContext;
    public Activity mActivity;
    public PhoneNumberAuthHelper mAuthHelper;

    /**
     * 工厂方法创建，未知类型返回 null
     */
    public static AuthDialogConfig create(int viewType, Activity activity, PhoneNumberAuthHelper authHelper) {
        // Only the three listed constants produce a configuration; the constant values themselves
        // are defined elsewhere in Constant.
        switch (viewType) {
            case Constant.LANDSCAPE:
                return new OneKeyLandAuthDialogConfig(activity, authHelper);
            case Constant.PORTRAIT:
                return new OneKeyPortAuthDialogConfig(activity, authHelper);
            case Constant.CHANNEL_PORTRAIT:
                return new ChannelOneKeyPortAuthDialogConfig(activity, authHelper);
            default:
                return null;
        }
    }

    public static AuthDialogConfig matchActivityOrientation(Activity activity, PhoneNumberAuthHelper authHelper) {
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        // Rotations 0 and 180 are treated as portrait; 90 and 270 fall through to landscape.
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            return new OneKeyPortAuthDialogConfig(activity, authHelper);
        }
        return new OneKeyLandAuthDialogConfig(activity, authHelper);
    }

    public AuthDialogConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        this.mActivity = activity;
        // Reads the application context from the activity, so the activity must be non-null.
        this.mContext = activity.getApplicationContext();
        this.mAuthHelper = authHelper;
    }

    /**
     * 授权弹窗相关的UI设置
     */
    public abstract void configAuthPage();

    public static class UiClick implements AuthUIControlClickListener {

        public UiClick() {

        }

        @Override
        public void onClick(String code, Context context, String jsonObj) {
            // A null code is ignored, and codes other than the three below fall to the default
            // case and report nothing.
            if (code == null) {
                return;
            }
            // Any exception while parsing or reading the payload is caught and printed, so that
            // click is simply not reported.
            try {
                JSONObject jsonObject = JSON.parseObject(jsonObj);
                switch (code) {
                    case "700002": {
                        // 上报勾选状态 YES/NO
                        boolean isChecked = Boolean.TRUE.equals(jsonObject.getBoolean("isChecked"));
                        // Boolean.TRUE.equals treats a missing or null isChecked as false, which
                        // reports NO.
                        Report.event(5, isChecked ? "YES" : "NO");
                        break;
                    }
                    case "700003": {
                        // checkbox 点击事件，取值：1 选中；0 未选中
                        boolean isChecked = Boolean.TRUE.equals(jsonObject.getBoolean("isChecked"));
                        // As above, a missing isChecked is reported as 0.
                        Report.event(2, isChecked ? 1 : 0);
                        break;
                    }
                    case "700004": {
                        // 协议点击：去掉书名号，三家运营商协议统一上报为“运营商协议”
                        String protocolName = jsonObject.getString("name");
                        // Without a name field the event is still sent, with a null name; any name
                        // not in the list is sent with only the brackets removed.
                        if (protocolName != null) {
                            protocolName = protocolName.replace("《", "");
                            protocolName = protocolName.replace("》", "");
                            if (protocolName.equals("中国移动认证服务条款") || protocolName.equals("天翼账号认证服务条款") || protocolName.equals("联通统一认证服务条款")) {
                                protocolName = "运营商协议";
                            }
                        }
                        Report.event(3, protocolName);
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Empty default hook that subclasses can override to react when the activity resumes.
     */
    public void onResume() {

    }

    /**
     * Resolves a resource id to its entry name through the global context; Android throws
     * Resources.NotFoundException for an unknown id.
     */
    public static String nameOf(int id) {
        return DALREMEX.getInstance().getContext().getResources().getResourceEntryName(id);
    }

}
