package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.BeltadorSDK;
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

public class AuthenticateDialog extends BaseDialog {

    /**
     * mAccount is the account passed on to RealNameVerifyDialog and checkRealNameOrNot after a
     * refresh.
     */
    private String mAccount;
    private int mAccountType;
    private TextView mNameTV;
    private TextView mIdTV;
    private TextView mSwitchTV;
    /**
     * mFromApi is false unless fromApi(true) is called. It picks the close and failure behaviour
     * and the report tag.
     */
    private boolean mFromApi = false;
    /**
     * The constructor sets ret 0 and authstatus 2, so closing an API-opened dialog before any
     * refresh reports the verified state. A refresh overwrites ret and msg, and on success also
     * authstatus.
     */
    private BaseSvrResult mQueryRNResult = new BaseSvrResult();

    public AuthenticateDialog(Context context) {
        super(context);
        // The layout must be set before the findViewById lookups below, which need its views.
        setContentView(ResourceHelper.getLayout(context, "dialog_real_name_authenticating"));

        mNameTV = findViewById(ResourceHelper.getId(mContext, "real_name_tv"));
        mIdTV = findViewById(ResourceHelper.getId(mContext, "real_id_tv"));
        mSwitchTV = findViewById(ResourceHelper.getId(mContext, "switch_accout_tv"));

        mQueryRNResult.setRet(0);
        mQueryRNResult.setAuthstatus(2);

        mSwitchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch-account button clears the bridged auth data and the local account
                // flag before starting login again.
                LoginStepManager.setAuthLoginData(null);
                // 切换账号重新切换
                PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
                BeltadorSDK.login();
                dismiss();

                // dismiss reports its own unload event, so the unload event is sent before this
                // click event.
                LoginReport.event("loadrealname", "loadrealname_changeAccnt_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", mFromApi ? "Router_API" : "");
            }
        });

        findViewById(ResourceHelper.getId(mContext, "custom_service_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("loadrealname", "loadrealname_kefu_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", mFromApi ? "Router_API" : "");
                // The customer service page opens only when the SDK version is greater than 1.6.9,
                // the same gate setConfig uses for this row.
                if (SdkVersion.gt("1.6.9")) {
                    WebviewActivity.go(mContext, mConfigEntity.getCustomerServiceUrl());
                }
            }
        });

        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginReport.event("loadrealname", "loadrealname_exit_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", mFromApi ? "Router_API" : "");
                // In API mode the close button only sends the current query result and closes. In
                // the login flow it sends a NORMAL_CANCEL result, clears the auth data and the
                // local flag, and reports the cancel only when the SDK version is above 1.8.9.
                if (mFromApi) {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", JSON.toJSONString(mQueryRNResult));
                    dismiss();
                } else {
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
                    LoginStepManager.setAuthLoginData(null);
                    // 取消从登陆进入,
                    PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
                    if (SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", mAccountType, 0);
                    }
                    dismiss();
                }
            }
        });

        findViewById(ResourceHelper.getId(mContext, "retry_rl")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshRealNameInfo();
            }
        });
    }

    private void refreshRealNameInfo() {
        // The loading view is dismissed first in the callback, so every branch below starts with
        // it closed.
        showLoading("刷新中");
        IAntiAddictionService antiAddictionService = LoginServiceManager.getAntiAddictionService();
        antiAddictionService.getRealNameInfo(LoginStepManager.getNid(), LoginStepManager.getToken(), DALREMEX.getInstance().getAssembledRegion(), new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<YouthMsgResult>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<YouthMsgResult> result) {
                dismissLoading();
                // The report's extra field is a hand-built JSON object that holds the result info
                // as "ret".
                LoginReport.event("loadrealname", "loadrealname_refresh_click", LoginReport.ActionType.CLICK, getStayTime(), String.valueOf(result.getCode()), "{\"ret\":\"" + result.getInfo() + "\"}", mFromApi ? "Router_API" : "");
                // ret and msg are recorded before the login check, so an API close after a failed
                // refresh reports that failure.
                mQueryRNResult.setRet(result.getCode());
                mQueryRNResult.setMsg(result.getInfo());
                IUserService userService = LoginServiceManager.getUserService();
                LoginResult loginResult = userService.getLoginInfo();
                // When the user service holds no login info, the refresh stops with the "-1"
                // message. In API mode only the toast shows and the dialog stays open.
                if (loginResult == null) {
                    loginFailed("登录过期，请重新登录【-1】");
                    return;
                }
                if (result.getCode() == 0 && result.getData() != null && result.getData().getYouthMsg() != null) {
                    ToastUtils.dzCenterToast(mContext, "已刷新");
                    YouthMsg youthMsg = result.getData().getYouthMsg();
                    // The status is stored in mQueryRNResult and the login info is updated and
                    // pushed to LoginBridge before the switch acts on it.
                    mQueryRNResult.setAuthstatus(youthMsg.getAuthStatus());
                    loginResult.setYouthMsg(youthMsg);
                    LoginStepManager.setAuthLoginData(loginResult);
                    // Status 0 and 4 reopen verification with the same account, type and API flag.
                    // Status 2 refreshes the text in place. Any other status (for example 3) is
                    // sent to Unity in API mode and handed to checkRealNameOrNot otherwise.
                    switch (youthMsg.getAuthStatus()) {
                        case 0: {
                            new RealNameVerifyDialog(mContext).setAccount(mAccount, mAccountType).fromApi(mFromApi).show();
                            dismiss();
                        }
                        break;
                        case 2: {
                            //已完成实名信息
                            mNameTV.setText(youthMsg.getRealName());
                            mIdTV.setText(youthMsg.getRealId());
                        }
                        break;
                        case 4: {//verify fail
                            ToastUtils.dzCenterToast(mContext, "身份核验失败，请重新核对身份信息");
                            new RealNameVerifyDialog(mContext).setAccount(mAccount, mAccountType).fromApi(mFromApi).show();
                            dismiss();
                        }
                        break;
                        default: {
                            if (mFromApi) {
                                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/bind/realname/ui", JSON.toJSONString(mQueryRNResult));
                                dismiss();
                            } else {
                                LoginStepManager.checkRealNameOrNot(mContext, mAccount, loginResult);
                                dismiss();
                            }
                        }
                    }
                } else {
                    PGLog.d("getRealNameInfo: " + result.getCode() + " " + result.getInfo());
                    // Codes 1000, 1002, 1019 and 1023 show a toast and leave the dialog open for
                    // another try. Codes 1012 and 1013 go through loginFailed, and 1024 reopens
                    // verification.
                    switch (result.getCode()) {
                        case 1000: {
                            //未知错误，请重试或联系客服
                            ToastUtils.dzCenterToast(mContext, "未知错误，请重试或联系客服");
                        }
                        break;
                        case 1002: {
                            //请求错误，请重试
                            ToastUtils.dzCenterToast(mContext, "请求错误，请重试");
                        }
                        break;
                        case 1019: {
                            //请求错误，请稍后重试
                            ToastUtils.dzCenterToast(mContext, "请求错误，请稍后重试");
                        }
                        break;
                        case 1012: {
                            loginFailed("登录失败，请重新登录");
                        }
                        break;
                        case 1013: {
                            loginFailed("登录过期，请重新登录");
                        }
                        break;
                        case 1023: {//查询失败，请重试
                            ToastUtils.dzCenterToast(mContext, "查询失败，请重试");
                        }
                        break;
                        case 1024: {
                            new RealNameVerifyDialog(mContext).setAccount(mAccount, mAccountType).fromApi(mFromApi).show();
                            dismiss();
                        }
                        break;
                        default: {
                            // A CHECK_CANCEL code shows no toast. Any other unlisted code shows
                            // the message RetCodeMsgUtils builds from the code and info.
                            if (ErrorCode.CHECK_CANCEL.getValue() != result.getCode()) {
                                String msg = RetCodeMsgUtils.getMsgFromCode(result.getCode(), result.getInfo());
                                ToastUtils.dzCenterToast(mContext, msg);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The toast always shows. Only the login flow clears auth data and the local flag, restarts
     * login and closes the dialog, so in API mode the dialog stays open.
     */
    private void loginFailed(String msg) {
        ToastUtils.dzCenterToast(mContext, msg);
        if (!mFromApi) {
            LoginStepManager.setAuthLoginData(null);
            PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
            BeltadorSDK.login();
            dismiss();
        }
    }

    /**
     * The name and ID text are only what the caller passes. A later refresh with status 2
     * overwrites them, and the account and type are reused by the refresh follow-ups.
     */
    public AuthenticateDialog setInfo(String name, String id, String account, int type) {
        mNameTV.setText(name);
        mIdTV.setText(id);
        this.mAccount = account;
        this.mAccountType = type;
        return this;
    }

    public AuthenticateDialog fromApi(boolean fromApi) {
        this.mFromApi = fromApi;
        // The switch-account button is hidden in API mode, because switching only makes sense
        // inside the login flow.
        mSwitchTV.setVisibility(fromApi ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    protected void setConfig() {
        super.setConfig();
        // Without a config entity the default colours and icons stay as they are.
        if (null == mConfigEntity) return;
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor()))
            mSwitchTV.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        // At SDK version 1.6.9 or lower the custom icons and the customer service visibility are
        // left unset.
        if (!SdkVersion.gt("1.6.9")) {
            return;
        }

        if (!TextUtils.isEmpty(mConfigEntity.getRefreshIcon())) {
            ((ImageView) findViewById(ResourceHelper.getId(mContext, "retry_iv"))).setImageDrawable(Drawable.createFromPath(mConfigEntity.getRefreshIcon()));
        }
        // The customer service row is hidden when no service URL is configured, so its click never
        // opens an empty URL.
        findViewById(ResourceHelper.getId(mContext, "custom_service_rl")).setVisibility(TextUtils.isEmpty(mConfigEntity.getCustomerServiceUrl()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mConfigEntity.getCustomerServiceIcon())) {
            ((ImageView) findViewById(ResourceHelper.getId(mContext, "custom_service_iv"))).setImageDrawable(Drawable.createFromPath(mConfigEntity.getCustomerServiceIcon()));
        }
    }

    @Override
    public void show() {
        super.show();
        // The enter event is reported after super.show, once the dialog has been shown.
        LoginReport.event("loadrealname", "loadrealname_load", LoginReport.ActionType.ENTER, getStayTime(), "success", "", mFromApi ? "Router_API" : "");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LoginReport.event("loadrealname", "loadrealname_unload", LoginReport.ActionType.LEAVE, getStayTime(), "success", "", mFromApi ? "Router_API" : "");
    }
}
