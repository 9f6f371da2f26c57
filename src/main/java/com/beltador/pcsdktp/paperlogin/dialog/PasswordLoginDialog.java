/*
 * A password login dialog: the user enters an account and a password, must have accepted the
 * protocol, and the pair is then sent to the login service. On success it stores the account,
 * passes the result to LoginStepManager for the next login step, and closes. On failure it shows a
 * message mapped from the result code. Side buttons switch to phone login, reset password or the
 * phone-auth flow, each by showing the next screen before dismissing this one. Most user actions,
 * and the show and dismiss lifecycle, send LoginReport events under the "passLogin" page.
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
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.KeyboardUtils;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.onekey.AuthConfigCreator;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.sdk.risk.ErrorCode;

public class PasswordLoginDialog extends BaseProtocolDialog {
    
    private EditText mAccountET;
    private EditText mPwdET;
    
    /**
     * Toggled by the eye button. false means the password is masked.
     */
    private boolean mPwdVisible = false;
    
    /**
     * Set only through fromOneKey. It decides whether the return button restarts phone auth or
     * opens the phone login dialog.
     */
    private boolean mFromOneKey = false;
    
    public PasswordLoginDialog(Context context) {
        super(context);
    }
    
    @Override
    public void initView() {
        super.initView();
        // The layout and view ids are looked up by name through ResourceHelper, not through R
        // constants.
        setContentView(ResourceHelper.getLayout(mContext, "dialog_password_login"));
        
        mAccountET = findViewById(ResourceHelper.getId(mContext, "account_et"));
        mPwdET = findViewById(ResourceHelper.getId(mContext, "password_et"));
        mPwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event(
                        "passLogin",
                        "passLogin_exit_click",
                        LoginReport.ActionType.CLICK,
                        getStayTime(),
                        "success",
                        "");
                // Closing sends a cancel result, with code RetCode.NORMAL_CANCEL, through
                // sendCB2Unity before the dialog is dismissed.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                // The router report is sent only above SDK version 1.8.9. The same gate guards
                // every routerReport call in this class.
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 1, 2);
                }
                dismiss();
            }
        });
        
        findViewById(ResourceHelper.getId(mContext, "return_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginReport.event(
                        "passLogin",
                        "passLogin_back_click",
                        LoginReport.ActionType.CLICK,
                        getStayTime(),
                        "success",
                        "");
                // When the dialog was opened from the one-key flow, return restarts phone
                // authentication in portrait instead of opening the phone login dialog.
                if (mFromOneKey) {
                    BeltadorSDK.localPhoneAuth(AuthConfigCreator.CHANNEL_PORTRAIT);
                    dismiss();
                } else {
                    returnPhoneLogin();
                }
            }
        });
        
        View resetPassView = findViewById(ResourceHelper.getId(mContext, "reset_password_tv"));
        resetPassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginReport.event(
                        "passLogin",
                        "passLogin_resetPass_click",
                        LoginReport.ActionType.CLICK,
                        getStayTime(),
                        "success",
                        "");
                ResetPasswordDialog dialog = new ResetPasswordDialog(mContext);
                String account = mAccountET.getText().toString();
                // An account is copied into the reset dialog only if it passes the China-phone or
                // email check. For example, "abc" leaves the reset dialog blank.
                if (StringUtils.isChinaPhoneLegal(account) || StringUtils.isEmail(account)) {
                    dialog.setAccount(account);
                }
                // The next dialog is shown before this one is dismissed, and that dismiss also
                // sends the unload event.
                dialog.show();
                dismiss();
            }
        });
        
        TextView registerTitleView = findViewById(ResourceHelper.getId(mContext, "register_tv"));
        registerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginReport.event(
                        "passLogin",
                        "passLogin_register_click",
                        LoginReport.ActionType.CLICK,
                        getStayTime(),
                        "success",
                        "");
                // 切换手机登录
                returnPhoneLogin();
            }
        });
        
        findViewById(ResourceHelper.getId(mContext, "password_visible_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calling setSelection after the swap keeps the cursor at the end of the password.
                mPwdVisible = !mPwdVisible;
                mPwdET.setTransformationMethod(mPwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                ((ImageView) findViewById(ResourceHelper.getId(mContext, "visible_iv"))).setImageResource(mPwdVisible ? R.mipmap.pwd_visible : R.mipmap.pwd_gone);
                mPwdET.setSelection(mPwdET.getText().length());
            }
        });
        
        mAccountET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Runs only when the account field loses focus. checkAccount also shows the
                // empty-account toast.
                if (!hasFocus) {
                    if (!checkAccount()) {
                        LoginReport.event(
                                "passLogin",
                                "passLogin_enterAcct_click",
                                LoginReport.ActionType.CLICK,
                                getStayTime(),
                                "wrongFormatPass",
                                "");
                    }
                }
            }
        });
        
        mPwdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // This is the only place where an empty password shows a toast. login() only
                    // reports it and returns.
                    if (TextUtils.isEmpty(mPwdET.getText().toString())) {
                        ToastUtils.dzCenterToast(mContext, "请输入密码");
                        LoginReport.event(
                                "passLogin",
                                "passLogin_enterPass_click",
                                LoginReport.ActionType.CLICK,
                                getStayTime(),
                                "nullPass",
                                "");
                    } else {
                        LoginReport.event(
                                "passLogin",
                                "passLogin_enterPass_click",
                                LoginReport.ActionType.CLICK,
                                getStayTime(),
                                "success",
                                "");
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
                // Every edit in either field re-checks whether the login button is enabled.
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
        
        // The button starts disabled. setButtonBg enables it once both fields hold text.
        findViewById(ResourceHelper.getId(mContext, "login_tv")).setEnabled(false);
        
        findViewById(ResourceHelper.getId(mContext, "login_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login runs at once only when mIsAgree is set. Otherwise the privacy confirmation
                // dialog must be agreed to first. Its deny button only closes that dialog and
                // leaves this one open.
                if (mIsAgree) {
                    login();
                } else {
                    LoginPrivacyConfirmDialog confirmDialog = new LoginPrivacyConfirmDialog(mContext, "passLogin");
                    confirmDialog.setOnPrivacyAgreeCallback(() -> {
                        confirmDialog.dismiss();
                        // agreeReport runs before mIsAgree becomes true, so it reports "argee".
                        // The protocol icon is then refreshed and login goes on without a second
                        // click.
                        agreeReport();
                        
                        mIsAgree = true;
                        setProtocolIcon();
                        
                        login();
                    });
                    confirmDialog.show();
                }
                
            }
        });
    }
    
    /**
     * Hides the keyboard, checks both fields, shows a loading indicator, and calls passwordLogin
     * with the device push value from LoginStepManager and the assembled region. A failed check
     * only sends a LoginReport event and returns. The button is normally already disabled while
     * either field is empty.
     */
    private void login() {
        // 隐藏软键盘
        KeyboardUtils.hideKeyboard(mAccountET);
        // 获取输入框文本
        final String account = mAccountET.getText().toString();
        // account and pwd are captured as final locals, so the callback stores exactly the account
        // that was submitted even if the field changes while the request is running.
        final String pwd = mPwdET.getText().toString();
        
        // 检查账号格式
        if (!checkAccount()) {
            LoginReport.event(
                    "passLogin",
                    "passLogin_commit_click",
                    LoginReport.ActionType.CLICK,
                    getStayTime(),
                    "wrongFormatAcct",
                    "");
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            LoginReport.event(
                    "passLogin",
                    "passLogin_commit_click",
                    LoginReport.ActionType.CLICK,
                    getStayTime(),
                    "nullPass",
                    "");
            return;
        }
        
        // Every callback path starts with dismissLoading, so the indicator is cleared on both
        // success and failure.
        showLoading("登录中");
        // 密码登录
        IUserService userService = LoginServiceManager.getUserService();
        userService.passwordLogin(
                account,
                pwd,
                LoginStepManager.getDevicePush(),
                DALREMEX.getInstance().getAssembledRegion(),
                new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult>>() {
                    @Override
                    public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<LoginResult> baseResult) {
                        dismissLoading();
                        // Code 0 means success. Any other code goes to the failure branch.
                        if (baseResult.getCode() == 0) {
                            // Converts the new result into the AuthLoginResult shape that is
                            // serialized to JSON for storage.
                            AuthLoginResult authLoginResult = LoginStepManager.convertToOldWithoutYouth(baseResult.getData());
                            
                            // The saved account type is 1 for a valid China mobile number and 2
                            // for anything else, such as an email or a username. The routerReport
                            // calls use the same 1/2 rule.
                            AccountDAO.updateAccount(
                                    account,
                                    StringUtils.isChinaPhoneLegal(account) ? 1 : 2,
                                    JSON.toJSONString(authLoginResult));
                            
                            // The auth data is stored before loginNext runs and before this dialog
                            // is dismissed.
                            LoginStepManager.setAuthLoginData(baseResult.getData());
                            
                            if (SdkVersion.gt("1.8.9")) {
                                PCAnalyse.getInstance().routerReport("Login", "success", "", StringUtils.isChinaPhoneLegal(account) ? 1 : 2, 2);
                            }
                            
                            LoginReport.event(
                                    "passLogin",
                                    "passLogin_commit_click",
                                    LoginReport.ActionType.CLICK,
                                    getStayTime(),
                                    String.valueOf(baseResult.getCode()),
                                    "");
                            
                            // Hands control to the next login step. The dismiss that follows sends
                            // the unload report.
                            LoginStepManager.loginNext(mContext, account, baseResult.getData());
                            dismiss();
                        } else {
                            PGLog.d("login failed: " + baseResult.getCode() + " " + baseResult.getInfo());
                            String msg = RetCodeMsgUtils.getMsgFromCode(baseResult.getCode(), baseResult.getInfo());
                            //非人机取消才会toast提示失败
                            if (ErrorCode.CHECK_CANCEL.getValue() != baseResult.getCode()) {
                                ToastUtils.dzCenterToast(mContext, msg);
                                // When the code is CHECK_CANCEL, the router failure report is
                                // skipped along with the toast. The LoginReport event below is
                                // still sent.
                                if (SdkVersion.gt("1.8.9")) {
                                    PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(baseResult.getCode()), StringUtils.isChinaPhoneLegal(account) ? 1 : 2, 2);
                                }
                            }
                            
                            // Code 1020 is reported with the fixed label acctNotExist. Every other
                            // failure is reported with its code as the label and the server info
                            // wrapped as JSON. For example, code 1003 with info "bad" gives label
                            // "1003" and extra {"msg":"bad"}.
                            if (baseResult.getCode() == 1020) {
                                LoginReport.event(
                                        "passLogin",
                                        "passLogin_commit_click",
                                        LoginReport.ActionType.CLICK,
                                        getStayTime(),
                                        "acctNotExist",
                                        "");
                            } else {
                                LoginReport.event(
                                        "passLogin",
                                        "passLogin_commit_click",
                                        LoginReport.ActionType.CLICK,
                                        getStayTime(),
                                        String.valueOf(baseResult.getCode()),
                                        "{\"msg\":\"" + baseResult.getInfo() + "\"}");
                            }
                        }
                    }
                });
    }
    
    /**
     * Only checks that the account is non-empty, and shows a toast when it is empty. No format is
     * enforced, so "abc" passes.
     */
    private boolean checkAccount() {
        String account = mAccountET.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.dzCenterToast(mContext, "请输入账号名");
            return false;
        }
        
        return true;
    }
    
    /**
     * Used by both the return button and the register button. It opens the phone login dialog,
     * pre-filled only with a valid China mobile number, and then closes this dialog.
     */
    private void returnPhoneLogin() {
        PhoneLoginDialog dialog = new PhoneLoginDialog(mContext);
        String account = mAccountET.getText().toString();
        if (StringUtils.isChinaPhoneLegal(account)) {
            dialog.setAccount(account);
        }
        dialog.show();
        dismiss();
    }
    
    /**
     * Writes to mAccountET, so it needs initView to have bound the field first. Returns this for
     * chaining.
     */
    public PasswordLoginDialog setAccount(String account) {
        mAccountET.setText(account);
        return this;
    }
    
    /**
     * A chainable marker for dialogs opened from the one-key flow; the return button reads it.
     */
    public PasswordLoginDialog fromOneKey() {
        mFromOneKey = true;
        return this;
    }
    
    @Override
    public void setButtonBg() {
        // The button is enabled only when both fields hold text. For example, account "a" with an
        // empty password stays disabled.
        boolean clickable = (!TextUtils.isEmpty(mAccountET.getText().toString()) && !TextUtils.isEmpty(mPwdET.getText().toString()));
        findViewById(ResourceHelper.getId(mContext, "login_tv")).setEnabled(clickable);
        View buttonView = findViewById(ResourceHelper.getId(mContext, "login_tv"));
        buttonView.setEnabled(clickable);
        // The mipmap set here is replaced below whenever the inherited mConfigEntity gives a
        // custom image path.
        buttonView.setBackgroundResource(clickable ? R.mipmap.button_clickable : R.mipmap.button_unclickable);
        if (clickable) {
            // 按钮可点击
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                buttonView.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            } else {
                buttonView.setBackgroundResource(R.mipmap.button_clickable);
            }
        } else {
            // 按钮不可点击
            if (SdkVersion.gt("1.6.4") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                buttonView.setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
            } else {
                buttonView.setBackgroundResource(R.mipmap.button_unclickable);
            }
        }
    }
    
    @Override
    public void agreeReport() {
        // Reports "argee" while mIsAgree is still false and "rejectProt" once it is true. The
        // result therefore depends on being called before the flag changes.
        LoginReport.event(
                "passLogin",
                "passLogin_argeeProtocol_click",
                LoginReport.ActionType.CLICK,
                getStayTime(),
                mIsAgree ? "rejectProt" : "argee",
                "");
    }
    
    @Override
    protected void setConfig() {
        // The base configuration runs first. Without a config entity, nothing more is styled.
        super.setConfig();
        if (null == mConfigEntity) {
            return;
        }
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            TextView forgetText = findViewById(ResourceHelper.getId(mContext, "reset_password_tv"));
            // The configured button colour also tints the reset-password and register links. A
            // string that Color.parseColor cannot parse makes it throw IllegalArgumentException.
            forgetText.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
            TextView registerText = findViewById(ResourceHelper.getId(mContext, "register_tv"));
            registerText.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
        
    }
    
    @Override
    protected String[] getProtocolPrefixSuffix() {
        // Supplies the two protocol text pieces: a Chinese lead-in phrase and an empty second
        // entry.
        return new String[]{
                "我已阅读并同意",
                ""
        };
    }
    
    /**
     * Every show sends passLogin_load, and the dismiss override below sends passLogin_unload.
     * Switching to another dialog or logging in successfully therefore also produces an unload
     * event.
     */
    @Override
    public void show() {
        super.show();
        LoginReport.event(
                "passLogin",
                "passLogin_load",
                LoginReport.ActionType.ENTER,
                getStayTime(),
                "success",
                "");
    }
    
    @Override
    public void dismiss() {
        // Every close path in this class comes through here: close, return, reset, register and
        // successful login.
        super.dismiss();
        LoginReport.event(
                "passLogin",
                "passLogin_unload",
                LoginReport.ActionType.LEAVE,
                getStayTime(),
                "success",
                "");
    }
}
