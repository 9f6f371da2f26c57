/*
 * Error dialog shown after a Douyin login fails, offering close and retry. Close reports a cancel
 * to the game through DALREMEXCompat, while retry runs DouyinSdk.login with the nid from
 * setParams, racing it against a 10-second main-thread timeout. Only a success goes on to
 * LoginNavigator.realLoginSuccess with the stored account and accountType, so setParams must be
 * called before retry is used. setConfig sizes the dialog from the screen and applies hot-update
 * styling when a config exists, and show and dismiss log enter and leave events.
 */
package com.beltador.pcsdktp.douyin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.util.MainThreadUtil;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.paperlogin.LoginNavigator;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.paperlogin.dialog.LoginErrorDialog;

import java.util.concurrent.atomic.AtomicBoolean;

public class DouyinLoginErrorDialog extends LoginErrorDialog {

    /**
     * Set only through setParams and read only when retry is tapped; until then they hold null and
     * 0.
     */
    private String nid;
    private String account;
    private int accountType;

    public DouyinLoginErrorDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing counts as a user cancel, so the game gets NORMAL_CANCEL rather than a
                // failure code.
                DALREMEXCompat.callback2Game("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                LoginReport.event("errorDialog", "errorDialog_douyin_close", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                // The router report is sent only on SDK versions strictly above 1.8.9.
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 99, 2);
                }
                // This goes through the overridden dismiss, so the unload event is logged as well.
                dismiss();
            }
        });
        tvRetryLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showLoading("登录中");

                // Each retry has its own flag, so a late result of an earlier timed-out attempt
                // stays dropped and cannot end this one.
                final AtomicBoolean isDouyinTimeout = new AtomicBoolean(false);
                // On timeout the dialog stays open with a -1 prompt, so the user can tap retry
                // again with a fresh flag.
                final Runnable timeoutRunnable = new Runnable() {
                    @Override
                    public void run() {
                        isDouyinTimeout.set(true);
                        setPrompt("【-1】登录超时，请重试");
                        dismissLoading();
                    }
                };
                // 10 * 1000L is 10000 ms, counted from the tap.
                MainThreadUtil.postDelayed(timeoutRunnable, 10 * 1000L);

                DouyinSdk.login(nid, new IDouyinLoginCallback() {

                    @Override
                    public void onSuccess() {
                        if (isDouyinTimeout.get()) {
                            return;
                        }
                        // Removing the pending timeout stops it from later overwriting this
                        // outcome with the timeout prompt.
                        MainThreadUtil.remove(timeoutRunnable);
                        dismissLoading();

                        // 真连接服务器
                        dismiss();
                        // Runs after the dialog is dismissed and uses the account and accountType
                        // stored by setParams.
                        LoginNavigator.realLoginSuccess(mContext, account, accountType);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (isDouyinTimeout.get()) {
                            return;
                        }
                        MainThreadUtil.remove(timeoutRunnable);
                        // DouyinSdk's own precondition failures arrive here with code -1, which
                        // gives the same 【-1】 prefix as the timeout prompt.
                        setPrompt("【" + code + "】登录失败，请重试");
                        dismissLoading();
                    }
                });

                // Logged as soon as the tap is handled, before any login result, and always marked
                // success.
                LoginReport.event("errorDialog", "errorDialog_douyin_retry", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
            }
        });
    }

    /**
     * Returns this so it can be chained before show.
     */
    public DouyinLoginErrorDialog setParams(String nid, String account, int accountType) {
        this.nid = nid;
        this.account = account;
        this.accountType = accountType;
        return this;
    }

    @Override
    protected void setConfig() {
        // 1. 设置弹窗宽高
        View layout = this.findViewById(ResourceHelper.getId(mContext, "base_cons"));
        if (layout != null) {
            DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
            // The shorter screen side is used so the width is the same in portrait and landscape;
            // e.g. for 1080x2340 with an mScale of 0.8, the width is 864 px.
            int w = Math.min(dm.heightPixels, dm.widthPixels);
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = (int) (w * mScale);
            layout.setLayoutParams(layoutParams);
        }
        // 2. 太早版本不支持热更，渠道模板配置无效
        if (!SdkVersion.ge("1.6.2")) {
            return;
        }
        // 3. 无热更配置
        if (mConfigEntity == null) {
            return;
        }
        // 4. logo
        ImageView lLogoIV = findViewById(ResourceHelper.getId(mContext, "logo_large_iv"));
        if (lLogoIV != null && !TextUtils.isEmpty(mConfigEntity.getLargeLogoIcon())) {
            // Config icon values are local file paths, loaded with Drawable.createFromPath.
            Drawable drawable = Drawable.createFromPath(mConfigEntity.getLargeLogoIcon());
            lLogoIV.setImageDrawable(drawable);
        }
        // 5. 关闭按钮图标
        ImageView closeIV = findViewById(ResourceHelper.getId(mContext, "close_iv"));
        if (closeIV != null && !TextUtils.isEmpty(mConfigEntity.getExitIcon())) {
            closeIV.setImageDrawable(Drawable.createFromPath(mConfigEntity.getExitIcon()));
        }
        // 6. 重试登录按钮文字颜色
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one with no leading #.
            tvRetryLogin.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
    }

    @Override
    public void show() {
        super.show();
        // The enter event carries a stay time of 0, since the dialog has just appeared.
        LoginReport.event("errorDialog", "errorDialog_douyin_load", LoginReport.ActionType.ENTER, 0L, "success", "");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Fires on every dismiss, including the one after a successful retry.
        LoginReport.event("errorDialog", "errorDialog_douyin_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
    }
}
