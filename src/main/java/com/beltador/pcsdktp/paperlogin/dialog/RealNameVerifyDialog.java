/*
 * Collects a real name and ID number in a dialog, submits them through the anti-addiction login
 * service, and routes the outcome on from the dialog. The constructor wires the close and submit
 * clicks, focus-loss reporting and text watchers that keep the submit button's enabled state and
 * background in step with the two fields. The mApi flag, set by setContent or fromApi, picks which
 * route results and cancels are sent to through DALREMEX and tags each LoginReport event with
 * "Router_API". A successful submit stores the returned YouthMsg on the current login result and
 * then opens AuthenticateDialog, shows a failure toast, or hands off to the API caller or
 * LoginStepManager, depending on the auth status.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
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
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.KeyboardUtils;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.R;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.IAntiAddictionService;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.YouthMsg;
import com.dalmeto.bfflogin.api.bean.YouthMsgResult;
import com.dalmeto.sdk.risk.ErrorCode;

public class RealNameVerifyDialog extends BaseDialog {

    private EditText mNameET, mIdET;
    private String mAccount;
    private int mAccountType;

    /**
     * Starts false, so an instance that never calls setContent or fromApi behaves as the login
     * flow and sends its cancel to the youth login route.
     */
    private boolean mApi = false;

    public RealNameVerifyDialog(Context context) {
        super(context);
        setContentView(ResourceHelper.getLayout(context, "dialog_real_name"));

        // Views and layout are looked up by resource name through ResourceHelper, so these names
        // must match the "dialog_real_name" layout or findViewById returns null.
        mNameET = findViewById(ResourceHelper.getId(mContext, "real_name_et"));
        mIdET = findViewById(ResourceHelper.getId(mContext, "real_id_et"));

        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit event is reported before dismiss, so a close produces both this event
                // and the unload event that dismiss reports.
                LoginReport.event("realname", "realname_exit_click", LoginReport.ActionType.CLICK,
                        getStayTime(), "success", "", mApi ? "Router_API" : "");
                // In API mode only a cancel result goes to the bind route; the login state below
                // is left untouched.
                if (mApi) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                    dismiss();
                    return;
                }
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                // Outside API mode, closing also clears the stored auth login data and sets
                // LOCAL_ACCOUNT_INFO to false before dismissing.
                LoginStepManager.setAuthLoginData(null);
                PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
                // The router report is only sent when SdkVersion.gt("1.8.9") holds, and carries
                // the type given to setAccount (0 if it was never called).
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", mAccountType, 0);
                }
                dismiss();
            }
        });
        mNameET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Reporting happens on focus loss only, so each leaving of the field yields one
                // event: "nullName" when empty, otherwise success with the current nid.
                if (!hasFocus) {
                    if (TextUtils.isEmpty(mNameET.getText().toString())) {
                        LoginReport.event("realname", "realname_enterName_click", LoginReport.ActionType.CLICK,
                                getStayTime(), "fail", "nullName", mApi ? "Router_API" : "");
                        return;
                    }
                    LoginReport.event("realname", "realname_enterName_click", LoginReport.ActionType.CLICK,
                            getStayTime(), "success", "{\"openid\":\"" + PCUser.getInstance().getNid() + "\"}", mApi ? "Router_API" : "");
                }
            }
        });
        mIdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String id = mIdET.getText().toString();
                    if (TextUtils.isEmpty(id)) {
                        LoginReport.event("realname", "realname_enterRealID_click", LoginReport.ActionType.CLICK,
                                getStayTime(), "fail", "nullId", mApi ? "Router_API" : "");
                        return;
                    }

                    // The format check runs only for a non-empty ID, so an empty field reports
                    // "nullId" and never "wrongFormatId".
                    if (!StringUtils.isIDNumber(id)) {
                        LoginReport.event("realname", "realname_enterRealID_click", LoginReport.ActionType.CLICK,
                                getStayTime(), "fail", "wrongFormatId", mApi ? "Router_API" : "");
                        return;
                    }
                    LoginReport.event("realname", "realname_enterRealID_click", LoginReport.ActionType.CLICK,
                            getStayTime(), "success", "{\"openid\":\"" + PCUser.getInstance().getNid() + "\"}", mApi ? "Router_API" : "");
                }
            }
        });

        mNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to either field re-evaluates the submit button, so it is enabled only
                // while both fields are non-empty.
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mIdET.addTextChangedListener(new TextWatcher() {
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

        findViewById(ResourceHelper.getId(mContext, "commit_verification_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name field is passed to hide the keyboard, whichever field currently has
                // focus.
                KeyboardUtils.hideKeyboard(mNameET);

                String name = mNameET.getText().toString();
                String id = mIdET.getText().toString();

                // Checks run name, then empty ID, then ID format; the first failure shows a toast,
                // reports the matching reason and stops, so only input passing all three reaches
                // addRealNameInfo.
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.dzCenterToast(mContext, "请输入姓名");
                    LoginReport.event("realname", "realname_commit_click", LoginReport.ActionType.CLICK,
                            getStayTime(), "fail", "nullName", mApi ? "Router_API" : "");
                    return;
                }
                if (TextUtils.isEmpty(id)) {
                    ToastUtils.dzCenterToast(mContext, "请输入身份证号");
                    LoginReport.event("realname", "realname_commit_click", LoginReport.ActionType.CLICK,
                            getStayTime(), "fail", "nullId", mApi ? "Router_API" : "");
                    return;
                }

                if (!StringUtils.isIDNumber(id)) {
                    ToastUtils.dzCenterToast(mContext, "请输入正确的身份证号");
                    LoginReport.event("realname", "realname_commit_click", LoginReport.ActionType.CLICK,
                            getStayTime(), "fail", "wrongFormatId", mApi ? "Router_API" : "");
                    return;
                }

                addRealNameInfo(id, name);
            }
        });
    }

    /**
     * Shows a loading indicator, calls addRealNameInfo with the LoginStepManager nid and token and
     * the assembled region, and handles the result in the callback; the indicator is dismissed
     * first thing in every callback path.
     */
    private void addRealNameInfo(final String identificationNumber, final String realName){
        showLoading("提交中");
        IAntiAddictionService antiAddictionService = LoginServiceManager.getAntiAddictionService();
        antiAddictionService.addRealNameInfo(LoginStepManager.getNid(), LoginStepManager.getToken(),
                identificationNumber, realName,DALREMEX.getInstance().getAssembledRegion() ,
                new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<YouthMsgResult>>() {
                    @Override
                    public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<YouthMsgResult> result) {
                        dismissLoading();
                        IUserService userService = LoginServiceManager.getUserService();
                        LoginResult loginResult = userService.getLoginInfo();
                        // Without a current login result nothing else runs: no report is sent and
                        // the dialog stays open.
                        if (loginResult == null) {
                            ToastUtils.dzCenterToast(mContext, "登录过期，请重新登录【-1】");
                            return;
                        }
                        // A zero code is not enough: data and its YouthMsg must also be present,
                        // otherwise the response falls through to the error branch below, where
                        // code 0 matches no case and goes to default.
                        if (result.getCode() == 0 && result.getData() != null && result.getData().getYouthMsg() != null) {
                            YouthMsg youthMsg = result.getData().getYouthMsg();
                            loginResult.setYouthMsg(youthMsg);
                            LoginStepManager.setAuthLoginData(loginResult);
                            LoginReport.event("realname", "realname_commit_click", LoginReport.ActionType.CLICK,
                                    getStayTime(), "success", "{\"openid\":\"" + PCUser.getInstance().getNid() + "\"}", mApi ? "Router_API" : "");

                            // Masks the inputs for display, e.g. name "AB" becomes "A*" and ID
                            // "123456789012345678" becomes "1********78"; both substrings rely on
                            // the submit checks having left non-empty values.
                            String nameHider = realName.substring(0, 1) + "*";

                            String idHider = identificationNumber.substring(0, 1) + "********" + identificationNumber.substring(identificationNumber.length() - 2);
                            // Status 2 opens AuthenticateDialog with the masked values, account
                            // info and API flag, then closes this dialog.
                            if (youthMsg.getAuthStatus() == 2) {
                                new AuthenticateDialog(mContext).setInfo(nameHider, idHider, mAccount, mAccountType).fromApi(mApi).show();
                                dismiss();
                            } else if (youthMsg.getAuthStatus() == 0 || youthMsg.getAuthStatus() == 4) {
                                ToastUtils.dzCenterToast(mContext, "身份核验失败，请重新核对身份信息");
                            } else {
                                // Any other status closes the dialog: API mode sends the code,
                                // info and auth status as JSON on the bind route, otherwise
                                // LoginStepManager.checkRealNameOrNot continues the login flow
                                // with the updated login result.
                                if (mApi) {
                                    BaseSvrResult svrResult = new BaseSvrResult();
                                    svrResult.setRet(result.getCode());
                                    svrResult.setMsg(result.getInfo());
                                    svrResult.setAuthstatus(youthMsg.getAuthStatus());
                                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", JSON.toJSONString(svrResult));
                                } else {
                                    LoginStepManager.checkRealNameOrNot(mContext, mAccount, loginResult);
                                }
                                dismiss();
                            }
                        } else {
                            PGLog.d("addRealNameInfo: " + result.getCode() + " " + result.getInfo());
                            String msg = "";
                            // Each listed code gets a fixed toast; msg is only assigned for the
                            // toast and is not used by the report below.
                            switch (result.getCode()){
                                case 1000:
                                    msg = "未知错误，请重试或联系客服";
                                    ToastUtils.dzCenterToast(mContext, msg);
                                    break;
                                case 1002:
                                    msg = "请求错误，请重试";
                                    ToastUtils.dzCenterToast(mContext, msg);

                                    break;
                                case 1012:
                                    msg = "登录失败，请重新登录";
                                    ToastUtils.dzCenterToast(mContext, msg);
                                    break;
                                case 1013:
                                    msg = "登录过期，请重新登录";
                                    ToastUtils.dzCenterToast(mContext, msg);

                                    break;
                                case 1019:
                                    msg = "请求错误，请稍后重试";
                                    ToastUtils.dzCenterToast(mContext, msg);

                                    break;
                                case 1023:
                                    msg = "查询失败，请重试";
                                    ToastUtils.dzCenterToast(mContext, msg);
                                    break;
                                default:
                                    // Unlisted codes get their text from RetCodeMsgUtils with the
                                    // server info as input, except CHECK_CANCEL, which shows no
                                    // toast at all.
                                    if (ErrorCode.CHECK_CANCEL.getValue() != result.getCode()) {
                                        msg = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                                        ToastUtils.dzCenterToast(mContext, msg);
                                    }
                                    break;
                            }
                            // Every error path is reported with the numeric code as the result and
                            // the server info inside a msg JSON field, including the CHECK_CANCEL
                            // case.
                            LoginReport.event("realname", "realname_commit_click", LoginReport.ActionType.CLICK,
                                    getStayTime(), result.getCode() + "", "{\"msg\":\"" + result.getInfo() + "\"}", mApi ? "Router_API" : "");
                        }
                    }
                });
    }

    /**
     * 传入信息
     */
    public RealNameVerifyDialog setAccount(String account, int type) {
        // The account and type are passed to AuthenticateDialog, checkRealNameOrNot and the cancel
        // router report, so this must be called before the user can close or submit.
        mAccount = account;
        mAccountType = type;
        return this;
    }

    private void setButtonBg() {
        // Enabled means both fields hold text; the ID format is not checked here and is left to
        // the submit click.
        boolean enable = !TextUtils.isEmpty(mNameET.getText().toString()) && !TextUtils.isEmpty(mIdET.getText().toString());
        View view =  findViewById(ResourceHelper.getId(mContext, "commit_verification_tv"));
        view.setEnabled(enable);
        // The default resource is applied first, and the branches below may replace it with a
        // drawable loaded from a configured file path.
        view.setBackgroundResource(enable ? R.mipmap.button_clickable : R.mipmap.button_unclickable);
        if (enable) {
            // A configured clickable background is used whenever its path is non-empty.
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                Drawable clickableDrawable = Drawable.createFromPath(mConfigEntity.getButtonBackground());
                view.setBackground(clickableDrawable);
            } else {
                view.setBackgroundResource(R.mipmap.button_clickable);
            }
        } else {
            // A configured unclickable background is used only when SdkVersion.gt("1.6.4") holds;
            // otherwise the bundled resource is kept.
            if (SdkVersion.gt("1.6.4") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                Drawable unclickableDrawable = Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground());
                view.setBackground(unclickableDrawable);
            } else {
                view.setBackgroundResource(R.mipmap.button_unclickable);
            }
        }
    }

    /**
     * 配置判断
     */
    @Override
    protected void setConfig() {
        super.setConfig();
        // Without a config entity the button keeps whatever background it already has.
        if (mConfigEntity == null) {
            return;
        }
        // Re-runs the button logic so configured backgrounds apply to the button's current state.
        setButtonBg();
    }

    @Override
    public void show() {
        super.show();
        // Every show reports a load event, tagged with the API flag as it stands at that moment.
        LoginReport.event("realname", "realname_load", LoginReport.ActionType.ENTER,
                getStayTime(), "success", "", mApi ? "Router_API" : "");
    }

    @Override
    public void dismiss() {
        // Every dismiss reports an unload event, including the dismisses from close, status 2 and
        // the other-status branch.
        super.dismiss();
        LoginReport.event("realname", "realname_unload", LoginReport.ActionType.LEAVE,
                getStayTime(), "success", "", mApi ? "Router_API" : "");
    }

    public RealNameVerifyDialog setContent(String content) {
        // Calling this always switches the dialog into API mode, even when content is empty and
        // the tip text is left unchanged.
        mApi = true;
        if (!TextUtils.isEmpty(content)) {
            TextView contentTV = findViewById(ResourceHelper.getId(mContext, "real_name_tips_tv"));
            contentTV.setText(content);
        }
        return this;
    }

    /**
     * 标记api调用
     */
    public RealNameVerifyDialog fromApi(boolean api) {
        // Unlike setContent, this can also turn API mode off; the last of the two calls decides
        // the mode.
        mApi = api;
        return this;
    }
}
