/*
 * Shows the guest-bind dialog as a phone binding for the account already signed in, answering on
 * the bind/guest/ui route. The constructor hides the return control and turns the close control
 * into a cancel that reports the stay time, sends -2 and dismisses. bindGuest binds the number
 * through the user service. On success it updates the login data, the newest saved account and the
 * guest preference, then answers 0 and dismisses. Other results leave the dialog open.
 */
package com.beltador.pcsdktp.paperlogin.dialog;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.RetCode;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.paperlogin.AccountDAO;
import com.beltador.pcsdktp.paperlogin.AccountDB;
import com.beltador.pcsdktp.paperlogin.LoginReport;
import com.beltador.pcsdktp.paperlogin.LoginStepManager;
import com.beltador.pcsdktp.paperlogin.ResourceHelper;
import com.beltador.pcsdktp.utils.RetCodeMsgUtils;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.BindPhoneResult;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.sdk.risk.ErrorCode;

import java.util.List;

/**
 * The phone binding the game opens for a signed-in account (route bind/guest/ui). It answers on that
 * route: 0 once bound, -2 when closed. There is no guest tips page behind it to return to.
 */
public class GuestBindApiDialog extends GuestBindDialog {
    /**
     * The only route this dialog answers on, both for success and cancel.
     */
    private static final String ROUTE = "papersdk://api/account/bind/guest/ui";

    public GuestBindApiDialog(Context context) {
        super(context);
        // The layout from the superclass constructor is already set here, so these views can be
        // looked up.
        findViewById(ResourceHelper.getId(mContext, "return_rl")).setVisibility(View.GONE);
        findViewById(ResourceHelper.getId(mContext, "close_rl")).setOnClickListener(v -> {
            // The exit report is sent before dismiss, with the seconds since the dialog was shown.
            LoginReport.event("guestBind", "guestBind_exit_click", LoginReport.ActionType.CLICK, getStayTime(), "success", "", source);
            DALREMEX.getInstance().sendCB2Unity(ROUTE, new BaseResult(RetCode.NORMAL_CANCEL.code, "cancel"));
            dismiss();
        });
    }

    /**
     * Binds the number to the current sign-in and keeps the saved account in step; a refusal leaves
     * the dialog open with a toast.
     */
    @Override
    protected void bindGuest(String number, String code) {
        IUserService userService = LoginServiceManager.getUserService();
        LoginResult loginResult = userService.getLoginInfo();
        // Without login info the dialog stays open and nothing is sent on the route.
        if (loginResult == null) {
            ToastUtils.dzCenterToast(mContext, "登录态失效，请重新登录");
            return;
        }
        userService.bindPhone(loginResult.getNid(), loginResult.getToken(), number, code, true, DALREMEX.getInstance().getAssembledRegion(), new ICallback<com.dalmeto.bfflogin.api.bean.BaseResult<BindPhoneResult>>() {
            @Override
            public void callback(com.dalmeto.bfflogin.api.bean.BaseResult<BindPhoneResult> bindResult) {
                // Every reply is reported, with its code as the result text.
                LoginReport.event("guestBind", "guestBind_commit_click", LoginReport.ActionType.CLICK, getStayTime(), bindResult.getCode() + "", "", source);
                // Success needs both code 0 and data; code 0 without data falls to the error
                // branch below.
                if (bindResult.getCode() == 0 && bindResult.getData() != null) {
                    BindPhoneResult bindPhoneResult = bindResult.getData();
                    // The bind reply's account type, refresh token and youth message are copied
                    // onto the current login before it is stored again.
                    loginResult.setAccountType(bindPhoneResult.getAccountType());
                    loginResult.setRefreshToken(bindPhoneResult.getRefreshToken());
                    loginResult.setYouthMsg(bindPhoneResult.getYouthMsg());
                    LoginStepManager.setAuthLoginData(loginResult);
                    // The saved account signed in last is the one now bound.
                    List<AccountDB> accounts = AccountDAO.getAllAccount();
                    // With no saved accounts the local update is skipped, but the bind still
                    // counts as done.
                    if (accounts != null && !accounts.isEmpty()) {
                        AccountDAO.updateGuestAccount(accounts.get(0).getAccount(), number, JSON.toJSONString(LoginStepManager.convertToOldWithoutYouth(loginResult)), bindPhoneResult.getAccountType());
                    }
                    // Clears the stored guest account, since that account is now bound.
                    PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                    ToastUtils.dzCenterToast(mContext, "绑定成功");
                    DALREMEX.getInstance().sendCB2Unity(ROUTE, new BaseResult(0, ""));
                    dismiss();
                } else if (ErrorCode.CHECK_CANCEL.getValue() != bindResult.getCode()) {
                    ToastUtils.dzCenterToast(mContext, bindResult.getCode() == 1007 ? "账号已被注册"
                            : RetCodeMsgUtils.getMsgFromCode(bindResult.getCode(), bindResult.getInfo()));
                }
            }
        });
    }
}
