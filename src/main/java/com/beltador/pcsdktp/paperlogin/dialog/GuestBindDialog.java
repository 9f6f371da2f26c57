/*
 * Phone-binding dialog for an account that is still a guest or has no phone bound: the user enters
 * a number, requests an SMS code, and submits both to bind the number to the current login. Text
 * watchers keep the bind button enabled only while both fields hold text, and checkNumber gates
 * every step that uses the number. sendCode records the number it sent to in mNumber and starts a
 * countdown keyed by that number on the send button; editing the field to a different legal number
 * cancels that countdown. bind validates the input and hands off to bindGuest, which calls the
 * user service and, on success, rewrites the stored login and guest records. Each show, dismiss
 * and click sends a LoginReport event tagged with source.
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
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.CountDownHelper;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.BindPhoneResult;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.SendCodeResult;
import com.dalmeto.sdk.risk.ErrorCode;

public class GuestBindDialog extends BaseDialog {
    protected EditText mNumberET, mCodeET;
    protected TextView mSendTV;
    /**
     * Number the last code request was sent to; set only in sendCode and compared in the number
     * watcher to decide whether the running countdown still applies.
     */
    protected String mNumber;

    /**
     * Guest login data from setGuestInfo, read only when the back button hands it to
     * GuestTipsDialog; the binding itself does not use it.
     */
    protected AuthLoginResult mAuthLoginResult;
    /**
     * Key of the stored guest record that AccountDAO.updateGuestAccount rewrites after a
     * successful bind; also passed back to GuestTipsDialog.
     */
    protected String mGuestAccount;
    /**
     * Label attached to every report event from this dialog; empty unless setSource is called.
     */
    protected String source = "";
    private boolean mIsGuest;

    public GuestBindDialog(Context context) {
        super(context);
        setContentView(ResourceHelper.getLayout(context, "dialog_guest_bind"));

        mNumberET = findViewById(ResourceHelper.getId(mContext, "phone_number_et"));
        mCodeET = findViewById(ResourceHelper.getId(mContext, "phone_code_et"));
        mSendTV = findViewById(ResourceHelper.getId(mContext, "get_code_tv"));

        findViewById(ResourceHelper.getId(mContext, "close_rl")).setVisibility(View.VISIBLE);
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("guestBind", "guestBind_exit_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", source);

                // Closing counts as a cancelled login: a cancel result goes back through DALREMEX
                // on the account login URI, and the router fail report is sent only when
                // SdkVersion reports a newer version than the one given.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 3, 2);
                }
                dismiss();
            }
        });

        findViewById(ResourceHelper.getId(mContext, "return_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("guestBind", "guestBind_back_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", source);

                // Going back rebuilds the tips dialog with the same auth data, account and guest
                // flag, so its bind button can open this dialog again.
                new GuestTipsDialog(mContext).setAuth(mAuthLoginResult, mGuestAccount, mIsGuest).show();
                dismiss();
            }
        });

        mNumberET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus; checkNumber shows its own
                // toast, and a report is sent only for a bad number.
                if (!hasFocus) {
                    boolean result = checkNumber();

                    if (!result) {
                        LoginReport.event("guestBind", "guestBind_enterAcct_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatAcct", "", source);
                        return;
                    }
                }
            }
        });

        mNumberET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String number = s.toString();
                // Runs before the number check so the bind button follows every edit, including
                // clearing the field.
                setButtonBg();

                // Example: a code was sent to number A, so mNumber is A and the button shows the
                // countdown. Typing a different legal number B detaches the countdown listener and
                // re-enables the button; retyping A, or a number that is not yet legal, leaves the
                // countdown as it is.
                if (!TextUtils.isEmpty(number) && StringUtils.isChinaPhoneLegal(number) && !number.equals(mNumber)) {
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

        // The send button reports the attempt either way but only requests a code for a number
        // that passes checkNumber.
        mSendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean result = checkNumber();

                if (result) {
                    LoginReport.event("guestBind", "guestBind_sendPhoneCode_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", source);

                    sendCode();
                } else {
                    LoginReport.event("guestBind", "guestBind_sendPhoneCode_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatAcct", "", source);
                }
            }
        });

        // Starts disabled; only setButtonBg enables it, once both fields contain text.
        findViewById(ResourceHelper.getId(mContext, "bind_tv")).setEnabled(false);
        findViewById(ResourceHelper.getId(mContext, "bind_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    /**
     * Validates before any network call: a bad number and an empty code each stop here with a
     * toast and a report labelled by the reason. The number sent is read from the field at submit
     * time, not from mNumber.
     */
    protected void bind() {
        boolean result = checkNumber();

        if (!result) {
            LoginReport.event("guestBind", "guestBind_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "wrongFormatAcct", "", source);
            return;
        }

        String code = mCodeET.getText().toString();

        if (TextUtils.isEmpty(code)) {
            ToastUtils.dzCenterToast(mContext, "请输入验证码");
            LoginReport.event("guestBind", "guestBind_commit_click", LoginReport.ActionType.CLICK, getStayTime(), "nullCode", "", source);
            return;
        }

        String number = mNumberET.getText().toString();

        bindGuest(number, code);
    }

    /**
     * Needs a live login from the user service: without one it shows a toast asking the user to
     * log in again and sends nothing. The bind request carries that login's nid and token plus the
     * region from DALREMEX.
     */
    protected void bindGuest(String number, String code) {
        IUserService userService = LoginServiceManager.getUserService();
        LoginResult loginResult = userService.getLoginInfo();

        if (loginResult == null) {
            ToastUtils.dzCenterToast(mContext, "登录态失效，请重新登录");
            return;
        }

        userService.bindPhone(loginResult.getNid(), loginResult.getToken(), number, code, true, DALREMEX.getInstance().getAssembledRegion(), new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<BindPhoneResult>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<BindPhoneResult> bindResult) {
                // Success needs both code 0 and a data payload; code 0 without data falls into the
                // failure branch.
                if (bindResult.getCode() == 0 && bindResult.getData() != null) {
                    BindPhoneResult bindPhoneResult = bindResult.getData();
                    // The callback updates the same LoginResult fetched above, copying in the
                    // account type, refresh token and youth message from the bind response.
                    loginResult.setAccountType(bindPhoneResult.getAccountType());
                    loginResult.setRefreshToken(bindPhoneResult.getRefreshToken());
                    loginResult.setYouthMsg(bindPhoneResult.getYouthMsg());

                    LoginStepManager.setAuthLoginData(loginResult);
                    // Rewrites the stored record for mGuestAccount with the bound number, the
                    // account type and a JSON copy built from loginResult after the fields above
                    // were copied in.
                    AccountDAO.updateGuestAccount(mGuestAccount, number, JSON.toJSONString(LoginStepManager.convertToOldWithoutYouth(loginResult)), bindPhoneResult.getAccountType());
                    // Resetting the last guest login time and the stored guest account ends guest
                    // mode locally once the bind succeeds.
                    PCPrefer.setLong("last_guest_login_time", 0L);
                    PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");

                    ToastUtils.dzCenterToast(mContext, "绑定成功");

                    // Real-name checking runs before this dialog is dismissed, and the success
                    // report is sent after dismiss, so the unload event comes before the commit
                    // event.
                    LoginStepManager.checkRealNameOrNot(mContext, number, loginResult);

                    dismiss();

                    LoginReport.event("guestBind", "guestBind_commit_click", LoginReport.ActionType.CLICK, getStayTime(), bindResult.getCode() + "", "", source);
                } else {
                    // Failures are logged and reported with the server info wrapped as a msg field
                    // in a JSON string.
                    PGLog.d("bindResult: " + bindResult.getCode() + " " + bindResult.getInfo());

                    LoginReport.event("guestBind", "guestBind_commit_click", LoginReport.ActionType.CLICK, getStayTime(), bindResult.getCode() + "", "{\"msg\":\"" + bindResult.getInfo() + "\"}", source);

                    // A CHECK_CANCEL code produces no toast; 1007 gets a fixed message, and every
                    // other code is mapped through RetCodeMsgUtils together with the server info.
                    if (ErrorCode.CHECK_CANCEL.getValue() != bindResult.getCode()) {
                        String msg;
                        if (bindResult.getCode() == 1007) {
                            msg = "账号已被注册";
                        } else {
                            msg = RetCodeMsgUtils.getMsgFromCode(bindResult.getCode(), bindResult.getInfo());
                        }

                        ToastUtils.dzCenterToast(mContext, msg);
                    }
                }
            }
        });
    }

    /**
     * mNumber is overwritten before the request, so the countdown key and the watcher comparison
     * both use the number this request went to, even if the field changes while it is in flight.
     */
    protected void sendCode() {
        mNumber = mNumberET.getText().toString();
        IUserService userService = LoginServiceManager.getUserService();

        userService.sendCodeWhenAccountExists(mNumber, false, "bind", new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<SendCodeResult>>() {

            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<SendCodeResult> sendCodeResult) {

                // Every response is reported with its code and info before the switch picks a
                // toast or the countdown.
                LoginReport.event("guestBind", "guestBind_sendPhoneCode_click", LoginReport.ActionType.CLICK, getStayTime(), sendCodeResult.getCode() + "", sendCodeResult.getInfo(), source);

                switch (sendCodeResult.getCode()) {
                    case 1007: // 账号已被注册
                        ToastUtils.dzCenterToast(mContext, "账号已被注册");

                        break;

                    case 1049: // 今日手机验证码发送次数过多
                        ToastUtils.dzCenterToast(mContext, "今日手机验证码发送次数过多，请明日再来");

                        break;

                    case 1010: // 发送验证码过于频繁
                        ToastUtils.dzCenterToast(mContext, "发送验证码操作过于频繁，请稍后再试");

                        break;

                    // Only a success disables the button and starts a countdown registered under
                    // this number; the listener is attached before the counter is added and
                    // started.
                    case 0:
                        mSendTV.setEnabled(false);

                        CountDownHelper.addListener(mNumber, new CountDownHelper.onCountGap() {
                            @Override
                            public void onCount(long millisUntilFinished) {
                                // Example: 15300 ms left gives gap 15 and "15秒后重发"; 7400 ms gives
                                // 7, padded to "07秒后重发". At zero the label resets and the button
                                // is enabled again.
                                if (millisUntilFinished > 0) {
                                    int gap = (int) millisUntilFinished / 1000;
                                    mSendTV.setText(gap > 9 ? gap + "秒后重发" : "0" + gap + "秒后重发");
                                } else {
                                    mSendTV.setText(ResourceHelper.getString(mContext, "get_verify_code"));
                                    mSendTV.setEnabled(true);
                                }
                            }
                        });

                        CountDownHelper.addCounter(mNumber);
                        CountDownHelper.start(mNumber);
                        break;

                    // Any other code, including ones not listed above, gets a generic send-failure
                    // toast.
                    default:
                        ToastUtils.dzCenterToast(mContext, "发送验证码失败，请稍后再试");
                        break;
                }
            }
        });
    }

    /**
     * Returns true only for a non-empty number that StringUtils.isChinaPhoneLegal accepts, with a
     * separate toast for empty and for malformed input. The local mNumber is distinct from the
     * field of the same name, which this method leaves unchanged.
     */
    protected boolean checkNumber() {
        String mNumber = mNumberET.getText().toString();

        if (TextUtils.isEmpty(mNumber)) {
            ToastUtils.dzCenterToast(mContext, "请输入手机号");
            return false;
        } else if (!StringUtils.isChinaPhoneLegal(mNumber)) {
            ToastUtils.dzCenterToast(mContext, "请输入正确的手机号");
            return false;
        }

        return true;
    }

    /**
     * The button is enabled only when neither field is empty. A configured background image file,
     * when set, replaces the default clickable drawable; the unclickable override also requires
     * SdkVersion to report above the given version.
     */
    private void setButtonBg() {
        boolean hasInput = !TextUtils.isEmpty(mNumberET.getText().toString()) && !TextUtils.isEmpty(mCodeET.getText().toString());
        View bindTV = findViewById(ResourceHelper.getId(mContext, "bind_tv"));
        bindTV.setEnabled(hasInput);

        bindTV.setBackgroundResource(hasInput ? R.mipmap.button_clickable : R.mipmap.button_unclickable);

        if (hasInput) {
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                bindTV.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            } else {
                bindTV.setBackgroundResource(R.mipmap.button_clickable);
            }
        } else {
            if (SdkVersion.gt("1.6.4") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                bindTV.setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
            } else {
                bindTV.setBackgroundResource(R.mipmap.button_unclickable);
            }
        }
    }

    /**
     * Without a config entity nothing beyond the base setup is applied. The send button colour
     * goes through Color.parseColor, which throws IllegalArgumentException for a string it does
     * not recognise.
     */
    @Override
    protected void setConfig() {
        super.setConfig();
        if (mConfigEntity == null) {
            return;
        }

        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            mSendTV.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }

        setButtonBg();

        // The send button's background image is used only when SdkVersion reports above the given
        // version and a path is configured.
        if (SdkVersion.gt("1.6.4") && !TextUtils.isEmpty(mConfigEntity.getVerifyCodeBackground())) {
            mSendTV.setBackground(Drawable.createFromPath(mConfigEntity.getVerifyCodeBackground()));
        }
    }

    @Override
    public void show() {
        super.show();
        // The load event is sent after the dialog is shown; dismiss sends the matching unload
        // event.
        LoginReport.event("guestBind", "guestBind_load", LoginReport.ActionType.ENTER, getStayTime(), "success", "", source);
    }

    /**
     * Supplies the values that the bind and back paths read; returns this so it can be chained
     * before show().
     */
    public GuestBindDialog setGuestInfo(AuthLoginResult result, String guestAccount, boolean isGuest) {
        mAuthLoginResult = result;
        mGuestAccount = guestAccount;
        mIsGuest = isGuest;
        return this;
    }

    public GuestBindDialog setSource(String source) {
        this.source = source;
        return this;
    }

    /**
     * Every dismissal, whether by close, back or a successful bind, reports the unload event with
     * the time from getStayTime.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        LoginReport.event("guestBind", "guestBind_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "", source);
    }
}
