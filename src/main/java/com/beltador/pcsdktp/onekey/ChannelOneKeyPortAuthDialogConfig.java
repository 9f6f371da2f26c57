/*
 * Configures the carrier one-key login page of PhoneNumberAuthHelper as a centered dialog whose
 * size and element positions are scaled from the screen's shorter side. The constructor seeds
 * default privacy colors and texts in conf and, on SDK 1.6.2 or later, reads an optional UI entity
 * whose icon and color values override bundled resources. configAuthPage clears earlier
 * registrations, then registers a title layout with a close button, two text links that leave for
 * the phone or password dialogs, and a reject button on the privacy alert. It then installs
 * PaperClick and builds the AuthUIConfig from the protocol list. On API 26, onResume restores the
 * orientation that configAuthPage saved.
 */
package com.beltador.pcsdktp.onekey;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.AuthRegisterViewConfig;
import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.pcsdktp.compat.ProtocolInfo;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.utils.Results;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.compat.UiConfig;
import com.beltador.pcsdktp.compat.UiUtil;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.paperlogin.dialog.PasswordLoginDialog;
import com.beltador.pcsdktp.paperlogin.dialog.PhoneLoginDialog;

import java.io.InputStream;
import java.util.List;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

/**
 * Subtracts MARGIN_TOP dp from every vertical offset it computes, so the layout sits higher than
 * the raw scaled positions.
 */
public class ChannelOneKeyPortAuthDialogConfig extends AuthDialogConfig {
    private OneKeyServerConfig conf;
    private static final int MARGIN_TOP = 50;
    private int mOldScreenOrientation;
    /**
     * Holds the last checkbox state reported by event 700003. It is static so that the static
     * nested PaperClick can write it.
     */
    private static boolean mAgree = false;
    private UiConfigEntity mConfigEntity;

    public ChannelOneKeyPortAuthDialogConfig(Activity activity, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
        // Below SDK 1.6.2 mConfigEntity stays null, and every icon, color and background falls
        // back to bundled resources.
        if (SdkVersion.ge("1.6.2")) mConfigEntity = DALREMEX.getInstance().getUiConfigEntity();
        this.conf = new OneKeyServerConfig();
        this.conf.privacyColor = "999999";
        this.conf.privacyLinkColor = "333333";
        this.conf.privacyTextSize = 12;
        this.conf.phoneNumberTextColor = "333333";
        this.conf.privacyBeforeText = "已同意";
    }

    @Override
    public void configAuthPage() {
        // Clears the XML and view registrations from any earlier call, so a second configAuthPage
        // starts empty instead of adding to the old set.
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        int authPageOrientation = mActivity.getRequestedOrientation();
        // Only on API 26 is the activity's current orientation saved and re-applied, and the page
        // gets CHANNEL_PORTRAIT instead of the activity's value; onResume puts the saved value
        // back.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOldScreenOrientation = mActivity.getRequestedOrientation();
            mActivity.setRequestedOrientation(authPageOrientation);
            authPageOrientation = Constant.CHANNEL_PORTRAIT;
        }
        final DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

        // Worked example for a 1080 px short side at density 3: size=1080, dw=360*0.90133=324 dp,
        // dh=324*318/338=304 dp.
        final int size = Math.min(dm.heightPixels, dm.widthPixels);
        final int dw = (int) (size / dm.density * 0.9013333333333333);
        final int dh = (int) (dw * 318.0 / 338);


        // sx=324/338≈0.9586 and sy=304/318≈0.956. Offsets below written in 338-by-318 units are
        // multiplied by these, so they scale with the dialog.
        final double sx = dw / 338.0;
        final double sy = dh / 318.0;

        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceHelper.getLayout(mContext, "dialog_onekey_title"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        ConstraintLayout constraintLayout = view.findViewById(ResourceHelper.getId(mContext, "base_cons"));
                        if (constraintLayout != null) {
                            ViewGroup.LayoutParams layoutParams = constraintLayout.getLayoutParams();
                            // The title container is sized in pixels from the same factor, e.g.
                            // 1080*0.9013≈973 px, which matches dw*density (324*3=972).
                            layoutParams.width = (int) (size * 0.9013333333333333);
                            constraintLayout.setLayoutParams(layoutParams);
                        }
                        view.requestLayout();
                        //Logo
                        ImageView logoIV = view.findViewById(ResourceHelper.getId(mContext, "logo_large_iv"));
                        // A non-empty path in the entity is loaded from a file; otherwise the
                        // bundled logo is shown.
                        if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getLargeLogoIcon())) {
                            logoIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getLargeLogoIcon()));
                        } else {
                            logoIV.setImageResource(R.mipmap.logo);
                        }
                        //关闭
                        view.findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing quits the page first, then logs exit and unload events.
                                // It sends a -2 "cancel" error to the Unity login callback, so the
                                // game sees the login as cancelled.
                                mAuthHelper.quitLoginPage();

                                LoginReport.event("automatic", "automatic_exit_click", LoginReport.ActionType.CLICK, BeltadorSDK.getStayTime(),
                                        "success", "");
                                LoginReport.event("automatic", "automatic_unload", LoginReport.ActionType.LEAVE, BeltadorSDK.getStayTime(),
                                        "success", "");
                                if (SdkVersion.gt("1.8.9")) PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 1, 3);
                                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login",
                                        Results.defaultError(-2, "cancel"));
                            }
                        });
                        // Looks up the close icon through the delegate's own findViewById, not
                        // through view.
                        ImageView closeIV = findViewById(ResourceHelper.getId(mContext, "close_iv"));
                        if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getExitIcon())) {
                            closeIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getExitIcon()));
                        } else {
                            closeIV.setImageResource(R.mipmap.close);
                        }
                    }
                }).build());


        mAuthHelper.addAuthRegistViewConfig("phone_login", new AuthRegisterViewConfig.Builder()
                .setView(initPhoneLogin(sx, sy, dm.density))
                .setRootViewId(0)
                .build());
        mAuthHelper.addAuthRegistViewConfig("password_login", new AuthRegisterViewConfig.Builder()
                .setView(initPasswordLogin(sx, sy, dm.density))
                .setRootViewId(0)
                .build());
        mAuthHelper.addPrivacyAuthRegistViewConfig("cancel_dialog", new AuthRegisterViewConfig.Builder()
                .setView(initPrivacyCancelButton())
                .setRootViewId(2)
                // 不同意隐私协议：上报并关闭隐私弹窗
                .setCustomInterface(context -> {
                    LoginReport.event("automatic", "automatic_argeeProt_click", LoginReport.ActionType.CLICK, 0L, "rejectProt", "");
                    mAuthHelper.quitPrivacyPage();
                }).build());
        mAuthHelper.setUIClickListener(new PaperClick());
        // Appended after the list of protocol names in the privacy line.
        String PRIVACY_END = "，未注册的手机号验证后自动创建示例账号";
        AuthUIConfig.Builder uiBuilder = new AuthUIConfig.Builder();
        // Protocol source order: on SDK 1.9.4 or later with a non-null map, the list is cleared
        // and rebuilt from the map. Otherwise, on 1.7.7 or later, URLs from the entity replace
        // existing URLs by position.
        List<Protocol> protocols = BeltadorSDK.getProtocols();
        if (mConfigEntity != null) {
            if (SdkVersion.ge("1.9.4") && mConfigEntity.getProtocolMap() != null) {
                List<ProtocolInfo> list = mConfigEntity.getProtocolMap();
                protocols.clear();
                for (ProtocolInfo info : list) {
                    protocols.add(new Protocol(info.getName(), info.getUrl()));
                }
            } else if (SdkVersion.ge("1.7.7")) {
                String[] urls = mConfigEntity.getProtocols();
                if (urls != null && urls.length > 0) {
                    // Only min(urls, protocols) entries change. With 2 URLs and 3 protocols, the
                    // third protocol keeps its URL.
                    for (int i = 0; i < urls.length && i < protocols.size(); i++) {
                        protocols.get(i).setUrl(urls[i]);
                    }
                }
            }
        }
        // At most three app protocols fit the page's three slots. With an empty list no case
        // matches, and no app protocol is set.
        List<Protocol> shownProtocols = protocols.subList(0, Math.min(protocols.size(), 3));
        // The operator index equals the number of app protocols, and each connector array has one
        // entry per protocol ending in "和" (and). For 2 protocols this gives "A、B和" followed by
        // the carrier's term.
        switch (shownProtocols.size()) {
            case 1:
                uiBuilder.setAppPrivacyOne(shownProtocols.get(0).getName(), shownProtocols.get(0).getUrl())
                        .setPrivacyOperatorIndex(1)
                        .setPrivacyConectTexts(new String[]{"和"});
                break;
            case 2:
                uiBuilder.setAppPrivacyOne(shownProtocols.get(0).getName(), shownProtocols.get(0).getUrl())
                        .setAppPrivacyTwo(shownProtocols.get(1).getName(), shownProtocols.get(1).getUrl())
                        .setPrivacyOperatorIndex(2)
                        .setPrivacyConectTexts(new String[]{"、", "和"});
                break;
            case 3:
                uiBuilder.setAppPrivacyOne(shownProtocols.get(0).getName(), shownProtocols.get(0).getUrl())
                        .setAppPrivacyTwo(shownProtocols.get(1).getName(), shownProtocols.get(1).getUrl())
                        .setAppPrivacyThree(shownProtocols.get(2).getName(), shownProtocols.get(2).getUrl())
                        .setPrivacyOperatorIndex(3)
                        .setPrivacyConectTexts(new String[]{"、", "、", "和"});
                break;
        }
        UiConfig uiConfig = BeltadorSDK.getUiConfig();
        // Vertical offsets in dp at sy≈0.956 give: privacy 203*0.956-50≈144, number field
        // 110*0.956-50≈55, login button 142*0.956-50≈85. Button width 286*0.9586≈274 and height
        // 59*0.9586≈56; the height uses sx.
        uiBuilder.setPrivacyBefore(conf.privacyBeforeText)
                .setPrivacyEnd(PRIVACY_END)
                .setAppPrivacyColor(UiUtil.parseColor(uiConfig.getProtocolCommonColor(), conf.privacyColor()),
                        UiUtil.parseColor(uiConfig.getProtocolColor(), conf.privacyLinkColor()))
                .setProtocolGravity(Gravity.CENTER_HORIZONTAL)
                .setPrivacyOffsetY((int) (203.0 * sy) - MARGIN_TOP)
                .setPrivacyMargin((int) (40.0 * sx))
                .setPrivacyTextSizeDp(10)
                .setProtocolGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setCheckboxHidden(false)
                .setPrivacyState(false)
                .setCheckedImgDrawable(mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getAgreeIcon()) ?
                        Drawable.createFromPath(mConfigEntity.getAgreeIcon()) :
                        ContextCompat.getDrawable(mContext, R.mipmap.protocol_select))
                .setUncheckedImgDrawable(mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getDisagreeIcon()) ?
                        Drawable.createFromPath(mConfigEntity.getDisagreeIcon()) :
                        ContextCompat.getDrawable(mContext, R.mipmap.protocol_unselect))
                .setCheckBoxHeight((int) (13.0 * sx))
                .setCheckBoxWidth((int) (13.0 * sx))
                // 设置标题栏隐藏
                .setNavHidden(true)
                // 设置标题栏标题
                .setNavText(null)
                // 设置导航栏左侧返回的图片。
                .setWebNavReturnImgPath(nameOf(R.drawable.channel_onekeylogin_port_webnav_back))
                .setWebNavColor(Color.WHITE)
                .setWebNavTextColor(Color.BLACK)
                .setLogoHidden(true)
                // 是否隐藏slogan
                .setSloganHidden(true)
                // 隐藏切换账号
                .setSwitchAccHidden(true)
                // 设置手机号码位置横向对齐方式
                .setNumberLayoutGravity(Gravity.CENTER_HORIZONTAL)
                // 设置手机号码文字大小
                .setNumberSizeDp(conf.phoneNumberTextSize)
                // 设置手机号码字体颜色
                .setNumberColor(conf.phoneNumberTextColor())
                // 手机号验证栏距离顶部的偏移量
                .setNumFieldOffsetY((int) (110.0 * sy) - MARGIN_TOP)
                // 设置登录按钮位置
                .setLogBtnOffsetY((int) (142.0 * sy) - MARGIN_TOP)
                //登陆按钮文字
                .setLogBtnText("本机号码一键登录")
                //登录按钮的字体颜色
                .setLogBtnTextColor(UiUtil.parseColor(uiConfig.getLoginButtonColor(), Color.WHITE))
                //登录按钮的字体大小
                .setLogBtnTextSizeDp(16)
                // 设置登录按钮宽度
                .setLogBtnWidth((int) (286.0 * sx))
                //登录按钮高度
                .setLogBtnHeight((int) (59.0 * sx))
                // 设置登录按钮的横向对齐方式
                .setLogBtnLayoutGravity(Gravity.CENTER_HORIZONTAL)
                // 设置登录按钮的背景
                .setLogBtnBackgroundDrawable(mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground()) ?
                        Drawable.createFromPath(mConfigEntity.getButtonBackground()) :
                        ContextCompat.getDrawable(mContext, R.mipmap.button_clickable))
                .setDialogWidth(dw)
                .setDialogHeight(dh)
                // 设置授权页为dialog模式下，弹窗不位于屏幕底部
                .setDialogBottom(false)
                // 设置授权页面被拉起时的动画。其中authPageActIn为拉起activity时动画，authPageActOut为退出activity时动画
                .setAuthPageActIn("in_activity", "out_activity")
                // 设置授权页面被关闭时的动画。其中authPageActIn为拉起activity时动画，authPageActOut为关闭activity时动画
                .setAuthPageActOut("in_activity", "out_activity")
                // 设置授权页面的屏幕方向（可支持横屏、竖屏、根据传感器自动旋转）
                .setScreenOrientation(authPageOrientation)
                //隐私条款名称使用粗体
                .setProtocolNameTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                //设置隐私条款名称是否使用下划线
                .protocolNameUseUnderLine(true)
                .setLogBtnToastHidden(true)
                .setPrivacyAlertIsNeedShow(true)
                .setPrivacyAlertAlignment(Gravity.CENTER)
                .setPrivacyAlertWidth(280)
                .setPrivacyAlertHeight(188)
                .setPrivacyAlertCloseBtnShow(false)
                .setPrivacyAlertBtnGrivaty(new int[]{RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT})
                .setPrivacyAlertBtnWidth(140)
                .setPrivacyAlertBtnHeigth(50)
                .setPrivacyAlertBtnTextColor(Color.parseColor("#f36864"))
                .setPrivacyAlertBtnTextSize(13)
                .setPrivacyAlertTitleTextSize(16)
                .setPrivacyAlertTitleColor(Color.BLACK)
                .setPrivacyAlertBefore("").setPrivacyAlertEnd("")
                .setPrivacyAlertBtnContent(mContext.getString(R.string.pc_agree))
                .setTapPrivacyAlertMaskCloseAlert(false)
                .setPrivacyAlertTitleAlignment(Gravity.BOTTOM)
                .setPrivacyAlertTitleOffsetY(30)
                .setPrivacyAlertTitleTypeface(Typeface.DEFAULT_BOLD)
                .setPrivacyAlertContentAlignment(Gravity.LEFT)
                .setPrivacyAlertContentTextSize(11)
                .setPrivacyAlertContentVerticalMargin(10)
                .setPrivacyAlertContentHorizontalMargin(16)
                .setPrivacyAlertContentBaseColor(UiUtil.parseColor(uiConfig.getProtocolCommonColor(), conf.privacyColor()))
                .setPrivacyAlertContentColor(UiUtil.parseColor(uiConfig.getProtocolColor(), conf.privacyLinkColor()))
                .setPrivacyAlertBtnBackgroundImgDrawable(mContext.getDrawable(R.drawable.border_left_top))
                .setPrivacyAlertCornerRadiusArray(new int[]{10, 10, 10, 10})
                .setPrivacyAlertIsNeedAutoLogin(true);
        // A custom background path is decoded as a bitmap and turned into a 9-patch; otherwise the
        // asset dialog_bg.9.png is used. Any failure is only logged, and the page is built without
        // a background drawable.
        try {
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getDialogBackground())) {
                uiBuilder.setPageBackgroundDrawable(NinePatchChunk.create9PatchDrawable(mContext, BitmapFactory.decodeFile(mConfigEntity.getDialogBackground()), null));
            } else {
                // try-with-resources closes the asset stream once the drawable has been created.
                try (InputStream in = mContext.getAssets().open("dialog_bg.9.png")) {
                    uiBuilder.setPageBackgroundDrawable(NinePatchDrawable.createFromStream(in, null));
                }
            }
        } catch (Exception e) {
            PGLog.d("set onekey error = " + e.getMessage());
        }
        // The config takes effect only here, after every builder setting and the background have
        // been applied.
        mAuthHelper.setAuthUIConfig(uiBuilder.create());
        mAuthHelper.setAuthPageUseDayLight(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the orientation saved in configAuthPage if the page changed it. Without a prior
        // configAuthPage, the saved value is the field default 0.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && mOldScreenOrientation != mActivity.getRequestedOrientation()) {
            mActivity.setRequestedOrientation(mOldScreenOrientation);
        }
    }

    /**
     * Builds the left-aligned "other phone" link. Margins are converted to pixels with density: at
     * sx 0.9586, sy 0.956 and density 3, left is 36*0.9586*3≈103 px and top is
     * (261*0.956-50)*3≈598 px.
     */
    private View initPhoneLogin(double sx, double sy, double density) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins((int) (36.0 * sx * density), (int) (((261.0 * sy) - MARGIN_TOP) * density), 0, 0);
        linearLayout.setLayoutParams(lp);
        // Quits the one-key page before opening PhoneLoginDialog on the SDK's activity, marked as
        // coming from one-key.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("automatic", "automatic_regloginPhone_click", LoginReport.ActionType.CLICK, BeltadorSDK.getStayTime(),
                        "success", "");
                LoginReport.event("automatic", "automatic_unload", LoginReport.ActionType.LEAVE, BeltadorSDK.getStayTime(),
                        "success", "");
                mAuthHelper.quitLoginPage();
                new PhoneLoginDialog(DALREMEX.getInstance().getActivity()).fromOneKey().show();
            }
        });

        TextView tv = new TextView(mContext);
        tv.setText("其他手机");
        // Color.parseColor throws IllegalArgumentException if the entity's button color is not a
        // parseable color string.
        tv.setTextColor(Color.parseColor(mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonColor()) ?
                mConfigEntity.getButtonColor() : "#f36864"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Text height in pixels is 25*sx*density, e.g. 25*0.9586*3≈71.
        lp2.height = (int) (25 * sx * density);
        tv.setLayoutParams(lp2);
        linearLayout.addView(tv);
        return linearLayout;
    }

    /**
     * Mirrors initPhoneLogin: aligned right with a right margin of the same size, at the same
     * height. It opens PasswordLoginDialog instead.
     */
    private View initPasswordLogin(double sx, double sy, double density) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.setMargins(0, (int) (((261.0 * sy) - MARGIN_TOP) * density), (int) (36.0 * sx * density), 0);
        linearLayout.setLayoutParams(lp);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("automatic", "automatic_passLogin_click", LoginReport.ActionType.CLICK, BeltadorSDK.getStayTime(),
                        "success", "");
                LoginReport.event("automatic", "automatic_unload", LoginReport.ActionType.LEAVE, BeltadorSDK.getStayTime(),
                        "success", "");
                mAuthHelper.quitLoginPage();
                new PasswordLoginDialog(DALREMEX.getInstance().getActivity()).fromOneKey().show();
            }
        });

        TextView tv = new TextView(mContext);
        tv.setText("密码登录");
        tv.setTextColor(Color.parseColor(mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonColor()) ?
                mConfigEntity.getButtonColor() : "#f36864"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        tv.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.height = (int) (25 * sx * density);
        tv.setLayoutParams(lp2);
        linearLayout.addView(tv);
        return linearLayout;
    }


    /**
     * Rounds to the nearest pixel. At density 2.75, 140 dp gives 385.5 and becomes 385, and 50 dp
     * gives 138.
     */
    private int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The 140-by-50 dp reject button sits at bottom-start, mirroring the agree button configured
     * as 140 by 50 at bottom-right, so the two share the alert's bottom edge.
     */
    private View initPrivacyCancelButton() {
        TextView cancelTV = new TextView(mContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dip2px(mContext, 140), dip2px(mContext, 50));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        cancelTV.setText(mContext.getString(R.string.pc_not_agree));
        cancelTV.setGravity(Gravity.CENTER);
        cancelTV.setBackgroundResource(R.drawable.border_top);
        cancelTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        cancelTV.setTextColor(Color.BLACK);
        cancelTV.setLayoutParams(layoutParams);
        return cancelTV;
    }

    /**
     * Maps the page's event codes to login reports: 600001 and 600002 are load success and
     * failure, 700002 is a login-button tap, and 700003 is a checkbox change. A null code is
     * ignored, and other codes only parse data.
     */
    public static class PaperClick implements AuthUIControlClickListener {
        @Override
        public void onClick(String code, Context context, String data) {
            if (code == null) return;
            try {
                // If data is unparseable, or isChecked is missing for 700003, the exception is
                // caught and printed, and no report is sent.
                JSONObject obj = JSON.parseObject(data);
                switch (code) {
                    case "600001":
                        LoginReport.event("automatic", "automatic_load", LoginReport.ActionType.ENTER, 0L,
                                "success", "");
                        // Records the load moment in milliseconds when the page opens
                        // successfully.
                        BeltadorSDK.setCreateTime(System.currentTimeMillis());
                        break;
                    case "600002":
                        LoginReport.event("automatic", "automatic_load", LoginReport.ActionType.ENTER, 0L,
                                "fail", new JSONObject().fluentPut("msg", data).toJSONString());
                        break;
                    case "700002":
                        LoginReport.event("automatic", "automatic_commit_click", LoginReport.ActionType.CLICK, BeltadorSDK.getStayTime(),
                                "success", "");
                        break;
                    case "700003":
                        mAgree = obj.getBoolean("isChecked");
                        LoginReport.event("automatic", "automatic_argeeProt_click", LoginReport.ActionType.CLICK, BeltadorSDK.getStayTime(),
                                obj.getBoolean("isChecked") ? "argee" : "rejectProt", "");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
