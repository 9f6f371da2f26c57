/*
 * Retry dialog shown after a login problem. It inflates dialog_login_error, applies the configured
 * button color to the retry text, and lets callers set the prompt text in a chained call.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.compat.SdkVersion;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;

/**
 * 登录遇到其他问题，再次弹出登录框
 */
public class LoginErrorDialog extends BaseDialog {

    protected ImageView ivClose;
    protected TextView tvRetryLogin;

    public LoginErrorDialog(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "dialog_login_error"));
        ivClose = findViewById(ResourceHelper.getId(mContext, "close_iv"));
        tvRetryLogin = findViewById(ResourceHelper.getId(mContext, "tv_retry_login"));
    }

    @Override
    protected void setConfig() {
        super.setConfig();
        // The button color is applied only when SdkVersion.ge("1.6.2") holds and a config entity
        // with a non-empty color is present.
        if (!SdkVersion.ge("1.6.2")) {
            return;
        }
        if (null == mConfigEntity) {
            return;
        }
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            tvRetryLogin.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
    }

    /**
     * The prompt view is found in the inflated layout, so the dialog's content view must be set
     * before this is called. Returns this for chaining.
     */
    public LoginErrorDialog setPrompt(String prompt) {
        TextView tips = findViewById(ResourceHelper.getId(getContext(), "check_login_tips"));
        tips.setText(prompt);
        return this;
    }
}
