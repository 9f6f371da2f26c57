/*
 * Runs a password-reset dialog that takes an account (a China mobile number or an email), a
 * verification code and a new password. Pressing the send link checks the account and asks the
 * user service for a code. On success it hands the stored number to CountDownHelper, whose ticks
 * rewrite the send link until it can be used again. Commit validates the fields in a fixed order
 * and calls resetPassword; on success it opens the password-login dialog with the account filled
 * in. Text watchers keep the commit button's enabled state and background in step with the three
 * fields, and the config entity from BaseDialog can restyle the buttons. Each user step reports a
 * "resetPass" event with the dialog's stay time.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.KeyboardUtils;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.SendCodeResult;
import com.dalmeto.sdk.risk.ErrorCode;

public class ResetPasswordDialog extends BaseDialog {

    private EditText mAccountET;
    private EditText mCodeET;
    private TextView mSendTV;
    private EditText mPwdET;
    /**
     * The account that the last sendCode call used. The account watcher compares new input against
     * it, so retyping that same number leaves the running countdown alone.
     */
    private String mNumber;
    /**
     * Starts false to match the masking transformation set on the password field in the
     * constructor; the eye button flips it.
     */
    private boolean mPwdVisible = false;

    public ResetPasswordDialog(Context context) {
        super(context);
        // The layout and every view below are looked up by name through ResourceHelper, so these
        // ids must exist in that layout or findViewById returns null.
        setContentView(ResourceHelper.getLayout(context, "dialog_reset_password"));

        mAccountET = findViewById(ResourceHelper.getId(mContext, "account_et"));
        mCodeET = findViewById(ResourceHelper.getId(mContext, "account_code_et"));
        mSendTV = findViewById(ResourceHelper.getId(mContext, "get_code_tv"));
        mPwdET = findViewById(ResourceHelper.getId(mContext, "password_et"));

        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("resetPass", "resetPass_exit_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                // Before closing, the Unity side gets a callback on this URI with the
                // NORMAL_CANCEL code, which tells the caller the flow ended without a login.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                // The router report is sent only when the SDK version is greater than 1.8.9.
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 0, 0);
                }
                dismiss();
            }
        });
        findViewById(ResourceHelper.getId(mContext, "return_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("resetPass", "resetPass_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                PasswordLoginDialog dialog = new PasswordLoginDialog(mContext);
                String number = mAccountET.getText().toString();
                // Only an account that passes the phone or email check is carried back, so
                // half-typed input is not prefilled into the login dialog.
                if (StringUtils.isChinaPhoneLegal(number) || StringUtils.isEmail(number)) {
                    dialog.setAccount(number);
                }
                dialog.show();
                dismiss();
            }
        });
        mAccountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // Losing focus with a bad account shows checkAccount's toast and reports
                    // wrongFormatAcct.
                    if (!checkAccount()) {
                        LoginReport.event("resetPass", "resetPass_enterAcct_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatAcct", "");
                        return;
                    }
                }
            }
        });
        mAccountET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The commit button is recomputed on every keystroke in any of the three fields.
                setButtonBg();
                String number = s.toString();

                // Only a non-empty, legal China phone number that differs from mNumber resets the
                // send link; email input never does. Example: after a code is sent to number A,
                // typing a valid number B detaches the countdown listener and enables sending
                // again.
                if (!TextUtils.isEmpty(number) && StringUtils.isChinaPhoneLegal(number) && !number.equals(mNumber)) {
                    // Detaching the listener stops countdown ticks from overwriting the send link
                    // text set on the next line.
                    CountDownHelper.removeListener();
                    mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                    mSendTV.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mPwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mSendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown checkAccount's toast, so only the event is
                // added here; the success event comes from sendCode's callback.
                if (checkAccount()) {
                    sendCode();
                } else {
                    LoginReport.event("resetPass", "resetPass_sendPhoneCode_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatAcct", "");
                }
            }
        });

        mPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(ResourceHelper.getId(mContext, "password_visible_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdVisible = !mPwdVisible;
                // HideReturnsTransformationMethod shows the plain text, while
                // PasswordTransformationMethod masks it.
                mPwdET.setTransformationMethod(mPwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                ImageView view = findViewById(ResourceHelper.getId(mContext, "visible_iv"));
                view.setImageResource(mPwdVisible ? R.mipmap.pwd_visible : R.mipmap.pwd_gone);
                // Changing the transformation can move the cursor, so it is put back at the end of
                // the text so typing keeps appending.
                mPwdET.setSelection(mPwdET.getText().length());
            }
        });
        mPwdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Uses the same rules as verify, checked in the same order: empty, shorter than 6,
                // longer than 20. Example: 5 characters gives wrongFormatPass, 6 through 20
                // reports success, and 21 gives wrongFormatPass again.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mPwdET.getText().toString())) {
                        ToastUtils.dzCenterToast(mContext, "请输入密码");
                        LoginReport.event("resetPass", "resetPass_enterPass_click", LoginReport.ActionType.CLICK, getStayTime(), "nullPass", "");
                        return;
                    }
                    if (mPwdET.getText().toString().length() < 6) {
                        ToastUtils.dzCenterToast(mContext, "密码长度不得少于6位");
                        LoginReport.event("resetPass", "resetPass_enterPass_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatPass", "");
                        return;
                    }
                    if (mPwdET.getText().toString().length() > 20) {
                        ToastUtils.dzCenterToast(mContext, "密码长度不得多于20位");
                        LoginReport.event("resetPass", "resetPass_enterPass_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatPass", "");
                        return;
                    }
                    LoginReport.event("resetPass", "resetPass_enterPass_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                }
            }
        });

        findViewById(ResourceHelper.getId(mContext, "commit_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });
    }

    /**
     * Checks run in a fixed order: account, code, empty password, then length 6 to 20 inclusive.
     * Only the first failure is shown and reported. An account failure returns early because
     * checkAccount already showed a toast.
     */
    private void verify() {
        KeyboardUtils.hideKeyboard(mAccountET);
        // Each branch that does not return assigns message, so the toast at the end always has
        // text.
        String message;
        if (!checkAccount()) {
            LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatAcct", "");
            return;
        }
        String number = mAccountET.getText().toString();
        String code = mCodeET.getText().toString();
        String pwd = mPwdET.getText().toString();
        // The code is checked only for being non-empty; its format is left to the server.
        if (TextUtils.isEmpty(code)) {
            message = "请输入验证码";
            LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "nullCode", "");
        } else if (TextUtils.isEmpty(pwd)) {
            message = "请输入密码";
            LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "nullPass", "");
        } else if (pwd.length() < 6) {
            message = "密码长度不得少于6位";
            LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatPass", "");
        } else if (pwd.length() > 20) {
            message = "密码长度不得多于20位";
            LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatPass", "");
        } else {
            // Only this branch reaches the network, and it returns so that no toast is shown here.
            reset(number, code, pwd);
            return;
        }
        ToastUtils.dzCenterToast(mContext, message);
    }

    private void reset(final String account, String code, String pwd) {
        // The loading indicator stays up until the callback, which clears it first whatever the
        // result code.
        showLoading("提交中");
        IUserService service = LoginServiceManager.getUserService();
        service.resetPassword(account, pwd, code, new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<Void>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<Void> result) {
                dismissLoading();
                // Code 0 means success. A new login dialog is opened with the reset account before
                // this one is dismissed, so the user lands straight on login.
                if (result.getCode() == 0) {
                    new PasswordLoginDialog(mContext).setAccount(account).show();
                    ToastUtils.dzCenterToast(mContext, "修改成功");
                    LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "");
                    dismiss();
                } else {
                    String msg;
                    // Code 1020 gets its own fixed message and an acctNotExist event. Any other
                    // code reports "fail" with the whole result serialized to JSON, and takes its
                    // message from RetCodeMsgUtils.
                    if (result.getCode() == 1020) {
                        msg = "账号不存在";
                        LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "acctNotExist", "");
                    } else {
                        LoginReport.event("resetPass", "resetPass_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "fail", JSON.toJSONString(result));
                        msg = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                    }
                    // For the CHECK_CANCEL code the event above is still reported, but no toast is
                    // shown.
                    if (ErrorCode.CHECK_CANCEL.getValue() == result.getCode()) {
                        return;
                    }
                    ToastUtils.dzCenterToast(mContext, msg);
                }
            }
        });
    }

    private void sendCode() {
        showLoading("发送中");
        String number = mAccountET.getText().toString();
        // The number is saved before the request, so the countdown and the account watcher use the
        // number the code was sent to even if the field changes while loading.
        mNumber = number;
        IUserService service = LoginServiceManager.getUserService();
        service.sendCodeWhenAccountExists(number, true, "password", new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<SendCodeResult>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<SendCodeResult> result) {
                dismissLoading();
                if (result.getCode() == 0) {
                    // The send link stays disabled through the countdown; the tick at zero turns
                    // it back on.
                    mSendTV.setEnabled(false);
                    CountDownHelper.addListener(mNumber, new CountDownHelper.onCountGap() {
                        @Override
                        public void onCount(long millisUntilFinished) {
                            if (millisUntilFinished > 0) {
                                // Whole seconds are left on the link, padded to two digits.
                                // Example: 59000 ms shows 59, and 5000 ms gives 5, which is
                                // prefixed with "0" to show 05.
                                int seconds = (int) millisUntilFinished / 1000;
                                mSendTV.setText((seconds > 9 ? "" : "0") + seconds + "秒后重发");
                            } else {
                                mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                                mSendTV.setEnabled(true);
                            }
                        }
                    });
                    // The listener is registered before the counter for mNumber is added and
                    // started.
                    CountDownHelper.addCounter(mNumber);
                    CountDownHelper.start(mNumber);
                    LoginReport.event("resetPass", "resetPass_sendPhoneCode_click", LoginReport.ActionType.CLICK, getStayTime(), String.valueOf(result.getCode()), "");
                } else {
                    // On failure the link text goes back to its default. The message starts as a
                    // generic failure text; -13 and -12 are mapped by RetCodeMsgUtils, 1010, 1020
                    // and 1049 get fixed texts, and any other code keeps the generic text.
                    mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                    String message = "发送验证码失败，请稍后再试";
                    switch (result.getCode()) {
                        case -13:
                        case -12:
                            message = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                            break;
                        case 1010:
                            message = "发送验证码操作过于频繁，请稍后再试";
                            break;
                        case 1020:
                            message = "账号不存在";
                            break;
                        case 1049:
                            message = "今日手机验证码发送次数过多，请明日再来";
                            break;
                    }
                    ToastUtils.dzCenterToast(mContext, message);
                    // The failure event records the numeric code as its result and wraps the
                    // server's info in a JSON object built by hand.
                    LoginReport.event("resetPass", "resetPass_sendPhoneCode_click", LoginReport.ActionType.CLICK, getStayTime(), String.valueOf(result.getCode()), "{\"msg\":\"" + result.getInfo() + "\"}");
                }
            }
        });
    }

    /**
     * Returns false after showing a toast when the account is empty, or when it is neither a legal
     * China phone number nor an email. Callers rely on that toast and do not show their own.
     */
    private boolean checkAccount() {
        String number = mAccountET.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.dzCenterToast(mContext, "请输入账号名");
            return false;
        } else {
            if (!StringUtils.isChinaPhoneLegal(number) && !StringUtils.isEmail(number)) {
                ToastUtils.dzCenterToast(mContext, "请输入正确的账号名");
                return false;
            }
        }

        return true;
    }

    public ResetPasswordDialog setAccount(String account) {
        // Setting the text fires the account watcher, which updates the commit button and may
        // reset the send link.
        mAccountET.setText(account);
        return this;
    }

    private void setButtonBg() {
        // The button is enabled only when all three fields are non-empty; length and format rules
        // are left to verify.
        boolean enabled = !TextUtils.isEmpty(mAccountET.getText().toString()) && !TextUtils.isEmpty(mCodeET.getText().toString()) && !TextUtils.isEmpty(mPwdET.getText().toString());
        View view = findViewById(ResourceHelper.getId(mContext, "commit_tv"));
        view.setEnabled(enabled);
        view.setBackgroundResource(enabled ? R.mipmap.button_clickable : R.mipmap.button_unclickable);
        if (enabled) {
            // When enabled, a config background is loaded from its file path if one is set;
            // otherwise the default clickable image is used.
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                view.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            } else {
                view.setBackgroundResource(R.mipmap.button_clickable);
            }
        } else {
            // A custom disabled background is used only when the SDK version is greater than 1.6.4
            // and the config provides one.
            if (SdkVersion.gt("1.6.4") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                view.setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
            } else {
                view.setBackgroundResource(R.mipmap.button_unclickable);
            }
        }
    }

    @Override
    protected void setConfig() {
        super.setConfig();
        // Without a config the default colors and backgrounds from the layout and setButtonBg stay
        // in place.
        if (mConfigEntity == null) {
            return;
        }

        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            // Color.parseColor throws IllegalArgumentException if the configured string is not a
            // color it can parse.
            mSendTV.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
        // Reapplies the commit background at once, so the config's images show without waiting for
        // a keystroke.
        setButtonBg();

        if (SdkVersion.gt("1.6.4")) {
            if (!TextUtils.isEmpty(mConfigEntity.getVerifyCodeBackground())) {
                mSendTV.setBackground(Drawable.createFromPath(mConfigEntity.getVerifyCodeBackground()));
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // The load event is sent after super.show; the close and return handlers both end in
        // dismiss, so both also report the unload event below.
        LoginReport.event("resetPass", "resetPass_load", LoginReport.ActionType.ENTER, getStayTime(), "success", "");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LoginReport.event("resetPass", "resetPass_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "");
    }
}
