/*
 * Runs a login-or-register screen that signs the user in with a phone number and an SMS code. The
 * send button is checked by checkNumber and calls sendCode, and a successful send starts a
 * per-number countdown in CountDownHelper that relabels the button. The login button is enabled by
 * setButtonBg only while both fields have text, and login() then goes to the user service and on
 * success to LoginStepManager.loginNext. mNumber is the shared state linking send, countdown, show
 * and setAccount: it is the number the running countdown is keyed by. Almost every user action
 * also emits a LoginReport event under the "regloginphone" page.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.onekey.AuthConfigCreator;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.SendCodeResult;
import com.dalmeto.sdk.risk.ErrorCode;

public class PhoneLoginDialog extends BaseProtocolDialog {
    /**
     * Set by fromOneKey; makes the back button return to one-key phone auth instead of the local
     * account list.
     */
    private boolean mFromOneKey = false;

    /**
     * Number that the last code was sent for, or that was passed to setAccount; used as the
     * CountDownHelper key.
     */
    private String mNumber;
    private EditText mNumberET;
    private EditText mCodeET;
    private TextView mSendTV;

    public PhoneLoginDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "dialog_phone_login"));
        mNumberET = findViewById(ResourceHelper.getId(mContext, "phone_number_et"));
        mCodeET = findViewById(ResourceHelper.getId(mContext, "phone_code_et"));
        mSendTV = findViewById(ResourceHelper.getId(mContext, "get_code_tv"));

        // The back button is shown only when a local account exists, or later by fromOneKey.
        if (AccountDAO.hasLocalAccount()) {
            findViewById(ResourceHelper.getId(mContext, "return_rl")).setVisibility(View.VISIBLE);
        }

        //关闭
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("regloginphone", "regloginphone_exit_click", LoginReport.ActionType.CLICK,
                        getStayTime(), "success", "");
                // Closing sends a cancel result through DALREMEX before the dialog is dismissed.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 1, 1);
                }
                dismiss();
            }
        });
        //密码登录
        findViewById(ResourceHelper.getId(mContext, "password_login_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("regloginphone", "regloginphone_passLogin_click", LoginReport.ActionType.CLICK,
                        getStayTime(), "success", "");
                // Carries the typed number over to the password dialog so the user does not retype
                // it.
                new PasswordLoginDialog(mContext).setAccount(mNumberET.getText().toString()).show();
                dismiss();
            }
        });
        //本地账号列表
        findViewById(ResourceHelper.getId(mContext, "return_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("regloginphone", "regloginphone_back_click", LoginReport.ActionType.CLICK,
                        getStayTime(), "success", "");
                // Back goes to one-key auth when the dialog was opened through fromOneKey,
                // otherwise to the local account list; both paths dismiss this dialog.
                if (mFromOneKey) {
                    BeltadorSDK.localPhoneAuth(AuthConfigCreator.CHANNEL_PORTRAIT);
                    dismiss();
                } else {
                    new LocalAccountDialog(mContext).show();
                    dismiss();
                }
            }
        });

        //手机号输入框
        mNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validates only on focus loss, so checkNumber's toast appears once per edit and
                // not per keystroke.
                if (!hasFocus) {
                    boolean result = checkNumber();
                    LoginReport.event("regloginphone", "regloginphone_enterAcct_click", LoginReport.ActionType.CLICK,
                            getStayTime(), result ? "success" : "wrongFormatAcct", "");
                }
            }
        });
        mNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change re-evaluates the login button. A legal number that differs from
                // mNumber detaches the countdown listener and re-enables the send button, so the
                // new number can get a code. Typing back the number whose countdown is running
                // leaves it untouched.
                String number = s.toString();
                setButtonBg();
                if (!TextUtils.isEmpty(number)) {
                    if (StringUtils.isChinaPhoneLegal(number)) {
                        if (!number.equals(mNumber)) {
                            CountDownHelper.removeListener();
                            mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                            mSendTV.setEnabled(true);
                        }
                    }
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
                // The code field only affects whether the login button is enabled.
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //获取验证码
        mSendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mNumber is fixed here, before sendCode, because sendCode and its countdown key
                // everything on mNumber and not on the live field text.
                if (checkNumber()) {
                    mNumber = mNumberET.getText().toString();
                    sendCode();
                } else {
                    LoginReport.event("regloginphone", "regloginphone_sendPhoneCode_click", LoginReport.ActionType.CLICK,
                            getStayTime(), "wrongFormatAcct", "");
                }
            }
        });

        //登录注册
        findViewById(ResourceHelper.getId(mContext, "login_tv")).setEnabled(false);
        findViewById(ResourceHelper.getId(mContext, "login_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAgree) {
                    login();
                } else {
                    LoginPrivacyConfirmDialog dialog = new LoginPrivacyConfirmDialog(mContext, "regloginphone");
                    // On agreement the confirm dialog closes, then agreeReport runs before
                    // mIsAgree is set, so it records "argee". The protocol icon is refreshed and
                    // the login proceeds without a second tap.
                    dialog.setOnPrivacyAgreeCallback(() -> {
                        dialog.dismiss();
                        agreeReport();
                        mIsAgree = true;
                        setProtocolIcon();
                        login();
                    });
                    dialog.show();
                }
            }
        });
    }

    private void login() {
        // Checks run in order (number format, empty code, agreement), and each failure reports its
        // own result tag and returns before any network call.
        if (!checkNumber()) {
            LoginReport.event("regloginphone", "regloginphone_commit_click", LoginReport.ActionType.CLICK,
                    getStayTime(), "wrongFormatAcct", "");
            return;
        }
        String code = mCodeET.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.dzCenterToast(mContext, "请输入验证码");
            LoginReport.event("regloginphone", "regloginphone_commit_click", LoginReport.ActionType.CLICK,
                    getStayTime(), "nullCode", "");
            return;
        }
        if (!mIsAgree) {
            ToastUtils.dzCenterToast(mContext, "请先阅读并同意相关政策条款");
            LoginReport.event("regloginphone", "regloginphone_commit_click", LoginReport.ActionType.CLICK,
                    getStayTime(), "rejectProt", "");
            return;
        }
        // Captured once so the success callback stores and forwards the number that was actually
        // submitted, even if the field is edited meanwhile.
        String number = mNumberET.getText().toString();

        showLoading("登录中");

        IUserService userService = LoginServiceManager.getUserService();
        // The request carries the number, the code, the device push value from LoginStepManager
        // and the region assembled by DALREMEX; the loading indicator is cleared first in the
        // callback whatever the outcome.
        userService.regLoginByPhone(number, code, LoginStepManager.getDevicePush(), DALREMEX.getInstance().getAssembledRegion(), new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult> result) {
                dismissLoading();
                // Code 0 is success: the result is converted and saved under the number, set as
                // current auth data, reported as "Regitser" when getIsNew is 1 and otherwise as
                // "Login", then handed to loginNext before the dialog closes.
                if (result.getCode() == 0) {
                    LoginResult loginResult = result.getData();
                    AuthLoginResult authLoginResult = LoginStepManager.convertToOldWithoutYouth(loginResult);
                    AccountDAO.updateAccount(number, 1, JSON.toJSONString(authLoginResult));
                    LoginStepManager.setAuthLoginData(loginResult);
                    if (SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport(loginResult.getIsNew() == 1 ? "Regitser" : "Login", "success", String.valueOf(result.getCode()), 1, 1);
                    }
                    LoginReport.event("regloginphone", "regloginphone_commit_click", LoginReport.ActionType.CLICK,
                            getStayTime(), String.valueOf(result.getCode()), "");
                    LoginStepManager.loginNext(mContext, number, loginResult);
                    dismiss();
                } else {
                    PGLog.d("login failed: " + result.getCode() + " " + result.getInfo());

                    // A CHECK_CANCEL result skips the router report and the toast, but the
                    // LoginReport event below is still sent for every failure.
                    if (ErrorCode.CHECK_CANCEL.getValue() != result.getCode()) {
                        if (SdkVersion.gt("1.8.9")) {
                            PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(result.getCode()), 1, 1);
                        }
                        // RetCodeMsgUtils turns the code and server info into the toast text.
                        String msg = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                        ToastUtils.dzCenterToast(mContext, msg);
                    }
                    LoginReport.event("regloginphone", "regloginphone_commit_click", LoginReport.ActionType.CLICK,
                            getStayTime(), String.valueOf(result.getCode()), "{\"msg\":\"" + result.getInfo() + "\"}");
                }
            }
        });
    }

    private void sendCode() {
        // Always called with mNumber already set by the send button's click handler.
        showLoading("发送中");

        IUserService userService = LoginServiceManager.getUserService();
        userService.sendCode(mNumber, "login", new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<SendCodeResult>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<SendCodeResult> result) {
                dismissLoading();
                // The send attempt is reported for success and failure alike, with the server info
                // wrapped as a JSON msg field.
                LoginReport.event("regloginphone", "regloginphone_sendPhoneCode_click", LoginReport.ActionType.CLICK,
                        getStayTime(), String.valueOf(result.getCode()), "{\"msg\":\"" + result.getInfo() + "\"}");

                if (result.getCode() == 0) {
                    // On success the button stays disabled until the countdown reports zero.
                    mSendTV.setEnabled(false);
                    CountDownHelper.addListener(mNumber, new CountDownHelper.onCountGap() {
                        @Override
                        public void onCount(long time) {
                            if (time > 0) {
                                // The cast applies to time before the division, so 5400 ms gives 5
                                // and shows "05秒后重发", while 12000 ms gives 12 with no padding.
                                int seconds = (int) time / 1000;
                                mSendTV.setText((seconds > 9 ? "" : "0") + seconds + "秒后重发");
                            } else {
                                mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                                mSendTV.setEnabled(true);
                            }
                        }
                    });
                    // The listener is registered first, then a counter is added for mNumber and
                    // started, so the first tick already has a listener to update the button.
                    CountDownHelper.addCounter(mNumber);
                    CountDownHelper.start(mNumber);
                } else {
                    String msg;
                    switch (result.getCode()) {
                        // -12 and -13 take their message from RetCodeMsgUtils; 1010 and 1049 have
                        // fixed texts about sending too often and too many sends today; any other
                        // code gets a generic send-failed toast.
                        case -12:
                        case -13: {
                            msg = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                            break;
                        }
                        case 1010: {
                            msg = "发送验证码操作过于频繁，请稍后再试";
                            break;
                        }
                        case 1049: {
                            msg = "今日手机验证码发送次数过多，请明日再来";
                            break;
                        }
                        default:
                            msg = "发送验证码失败，请稍后再试";
                    }
                    ToastUtils.dzCenterToast(mContext, msg);
                    // Only the label is reset on failure; the button was never disabled in this
                    // path, so the user can retry at once.
                    mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                }
            }
        });
    }

    /**
     * Returns false and shows a toast for an empty or malformed number; the format rule lives in
     * StringUtils.isChinaPhoneLegal.
     */
    private boolean checkNumber() {
        String number = mNumberET.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtils.dzCenterToast(mContext, "请输入手机号");
            return false;
        }
        if (!StringUtils.isChinaPhoneLegal(number)) {
            ToastUtils.dzCenterToast(mContext, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    @Override
    public void setButtonBg() {
        // Requires only non-empty fields; the number's format is checked again in login().
        boolean hasInput = !TextUtils.isEmpty(mNumberET.getText().toString())
                && !TextUtils.isEmpty(mCodeET.getText().toString());

        View view = findViewById(ResourceHelper.getId(mContext, "login_tv"));
        view.setEnabled(hasInput);
        // This sets a default background, which the branches below then replace with a configured
        // image when mConfigEntity gives one.
        view.setBackgroundResource(hasInput ? R.mipmap.button_clickable : R.mipmap.button_unclickable);

        if (hasInput) {
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                view.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            } else {
                view.setBackgroundResource(R.mipmap.button_clickable);
            }
        } else {
            // The configured disabled background is used only when SdkVersion.gt("1.6.4") holds
            // and mConfigEntity supplies a path; otherwise the bundled unclickable image is used.
            if (SdkVersion.gt("1.6.4") && mConfigEntity != null
                    && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                view.setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
            } else {
                view.setBackgroundResource(R.mipmap.button_unclickable);
            }
        }
    }

    @Override
    public void agreeReport() {
        LoginReport.event("regloginphone", "regloginphone_argeeProtocol_click", LoginReport.ActionType.CLICK,
                getStayTime(), mIsAgree ? "rejectProt" : "argee", "");
    }

    @Override
    protected void setConfig() {
        super.setConfig();
        // Without a config entity the base setConfig result stands; a configured button color is
        // applied to both the send button and the password-login link.
        if (mConfigEntity == null)
            return;
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            mSendTV.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
            ((TextView) findViewById(ResourceHelper.getId(mContext, "password_login_tv"))).setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
        // Like setButtonBg, the verify-code background needs both the SdkVersion.gt("1.6.4") check
        // and a non-empty path.
        if (SdkVersion.gt("1.6.4") && !TextUtils.isEmpty(mConfigEntity.getVerifyCodeBackground())) {
            mSendTV.setBackground(Drawable.createFromPath(mConfigEntity.getVerifyCodeBackground()));
        }
    }

    @Override
    public void dismiss() {
        // The countdown listener is detached before closing so later ticks do not update this
        // dialog's views.
        CountDownHelper.removeListener();
        super.dismiss();
        LoginReport.event("regloginphone", "regloginphone_unload", LoginReport.ActionType.LEAVE,
                getStayTime(), "success", "");
    }

    @Override
    protected String[] getProtocolPrefixSuffix() {
        return new String[]{"未注册的手机号验证后自动创建叠纸账号，且我已阅读并同意", ""};
    }

    @Override
    public void show() {
        //避免重置倒计时
        if (TextUtils.isEmpty(mNumber) || !CountDownHelper.contains(mNumber)) {
            mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
        }
        super.show();
        // The load event pairs with the unload event reported in dismiss.
        LoginReport.event("regloginphone", "regloginphone_load", LoginReport.ActionType.ENTER,
                getStayTime(), "success", "");
    }

    /**
     * Uses mNumberET and mSendTV, so initView must already have found them. If a countdown is
     * still running for this number, the send button is disabled and relabeled from the same
     * counter rather than starting a new one. Returns this for chaining with show().
     */
    public PhoneLoginDialog setAccount(String account) {
        mNumber = account;
        mNumberET.setText(account);

        // No addCounter or start here: this only attaches to a countdown created earlier by
        // sendCode for the same number.
        if (CountDownHelper.contains(account)) {
            mSendTV.setEnabled(false);

            CountDownHelper.addListener(mNumber, new CountDownHelper.onCountGap() {
                @Override
                public void onCount(long time) {
                    if (time > 0) {
                        int seconds = (int) time / 1000;
                        mSendTV.setText((seconds > 9 ? "" : "0") + seconds + "秒后重发");
                    } else {
                        mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                        mSendTV.setEnabled(true);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Returns this for chaining; forces the back button visible even with no local account, since
     * back now leads to one-key auth.
     */
    public PhoneLoginDialog fromOneKey() {
        mFromOneKey = true;
        findViewById(ResourceHelper.getId(mContext, "return_rl")).setVisibility(View.VISIBLE);
        return this;
    }
}
