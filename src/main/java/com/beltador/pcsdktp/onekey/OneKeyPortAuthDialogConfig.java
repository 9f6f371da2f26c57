/*
 * Configures the full-screen one-key login page on the PhoneNumberAuthHelper from
 * AuthDialogConfig. configAuthPage clears earlier custom registrations, attaches UiClick, takes
 * the protocol list from BeltadorSDK (replaced by the game's protocol map when it has one), fills
 * up to three app-protocol slots and hands the built AuthUIConfig to the helper. Subclasses change
 * only the orientation through screenOrientation().
 */
package com.beltador.pcsdktp.onekey;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.compat.ProtocolInfo;
import com.beltador.pcsdktp.compat.UiConfig;
import com.beltador.pcsdktp.compat.UiUtil;

import java.util.List;

/**
 * The full-screen portrait one-key page of the phoneAuth route. Its clicks go to UiClick, which
 * fills the slots of Report.
 */
public class OneKeyPortAuthDialogConfig extends AuthDialogConfig {

    public OneKeyPortAuthDialogConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
    }

    @Override
    public void configAuthPage() {
        // Clears custom XML and views registered earlier on the helper before this page configures
        // it.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        mAuthHelper.setUIClickListener(new UiClick());
        AuthUIConfig.Builder builder = new AuthUIConfig.Builder();
        UiConfig uiConfig = BeltadorSDK.getUiConfig();
        List<Protocol> protocols = BeltadorSDK.getProtocols();
        // The game's protocol map, when it sent one, replaces the default list.
        if (uiConfig.getProtocolMap() != null) {
            // The list returned by getProtocols is emptied and refilled in place from the map.
            protocols.clear();
            for (ProtocolInfo info : uiConfig.getProtocolMap()) {
                protocols.add(new Protocol(info.getName(), info.getUrl()));
            }
        }
        // Three app-protocol slots; the operator's protocol follows them.
        int count = Math.min(protocols.size(), 3);
        if (count > 0) builder.setAppPrivacyOne(protocols.get(0).getName(), protocols.get(0).getUrl());
        if (count > 1) builder.setAppPrivacyTwo(protocols.get(1).getName(), protocols.get(1).getUrl());
        if (count > 2) builder.setAppPrivacyThree(protocols.get(2).getName(), protocols.get(2).getUrl());
        String[] connectors = new String[count];
        // Count 3 gives connectors "、", "、", "和"; the last connector comes before the operator
        // protocol, which setPrivacyOperatorIndex(count) places after the app ones.
        for (int i = 0; i < count; i++) {
            connectors[i] = i == count - 1 ? "和" : "、";
        }
        // setPrivacyState(false) starts the agreement box unticked, and colours come from the UI
        // config with the defaults passed to UiUtil.parseColor.
        builder.setPrivacyOperatorIndex(count)
                .setPrivacyConectTexts(connectors)
                .setPrivacyBefore("已同意")
                .setAppPrivacyColor(UiUtil.parseColor(uiConfig.getProtocolCommonColor(), Color.parseColor("#999999")),
                        UiUtil.parseColor(uiConfig.getProtocolColor(), Color.parseColor("#333333")))
                .setCheckboxHidden(false)
                .setPrivacyState(false)
                .setCheckedImgDrawable(ContextCompat.getDrawable(mContext, R.mipmap.protocol_select))
                .setUncheckedImgDrawable(ContextCompat.getDrawable(mContext, R.mipmap.protocol_unselect))
                .setNavText("本机号码一键登录")
                .setLogoHidden(true)
                .setSloganHidden(true)
                .setSwitchAccHidden(true)
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(UiUtil.parseColor(uiConfig.getLoginButtonColor(), Color.WHITE))
                .setLogBtnBackgroundDrawable(ContextCompat.getDrawable(mContext, R.mipmap.button_clickable))
                .setScreenOrientation(screenOrientation());
        mAuthHelper.setAuthUIConfig(builder.create());
    }

    /**
     * Hook for the page orientation; OneKeyLandAuthDialogConfig returns sensor landscape instead.
     */
    protected int screenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
