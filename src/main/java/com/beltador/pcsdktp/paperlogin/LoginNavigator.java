/*
 * Completes a login that passed its checks. Outside the DouyinSdk environment it reports success
 * at once. Inside it, it first runs DouyinSdk.login for the platform nid under a loading indicator
 * and a 10-second main-thread timeout. A per-attempt flag lets the timeout and the callbacks
 * settle who reports the outcome. Failure and timeout show a DouyinLoginErrorDialog carrying nid,
 * phone and accountType, and log the attempt through LoginReport.
 */
package com.beltador.pcsdktp.paperlogin;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.compat.DALREMEXCompat;
import com.beltador.compat.RetCode;
import com.beltador.compat.util.MainThreadUtil;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.pcsdktp.douyin.DouyinLoginErrorDialog;
import com.beltador.pcsdktp.douyin.DouyinSdk;
import com.beltador.pcsdktp.douyin.IDouyinLoginCallback;
import com.beltador.pcsdktp.paperlogin.dialog.LoginSuccessDialog;
import com.beltador.pcsdktp.utils.LoadingUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoginNavigator {

    public static void loginSuccess(Context context, String phone, int accountType) {
        if (!DouyinSdk.isDouyinEnvironment()) {
            realLoginSuccess(context, phone, accountType);
            return;
        }
        AuthLoginResult result = PCUser.getInstance().getAuth();
        // Without an auth or a nid the game gets a NORMAL_FAILED callback before any loading is
        // shown, and no dialog appears.
        if (result == null || TextUtils.isEmpty(result.getNid())) {
            PGLog.d("begin login douyin, but nid is null");
            DALREMEXCompat.callback2Game("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_FAILED.code, "登录失败，没有获取到平台nid"));
            return;
        }
        String nid = result.getNid();
        LoadingUtils.showLoading(context, "登录中");
        // Set when this attempt's timeout fires. Once true, this attempt's late Douyin callbacks are
        // ignored; each attempt has its own, so a retry does not let an earlier attempt's through.
        final AtomicBoolean isDouyinTimeout = new AtomicBoolean(false);
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                isDouyinTimeout.set(true);
                LoadingUtils.dismissLoading();
                if (context != null) {
                    new DouyinLoginErrorDialog(context)
                            .setParams(nid, phone, accountType)
                            .setPrompt("【-1】登录超时，请重试")
                            .show();
                }
                LoginReport.event(LoginReport.PageName.PLAT_LOGIN, LoginReport.PageName.PLAT_LOGIN + "_douyin_login", LoginReport.ActionType.ENTER, 0, LoginReport.EventResult.FAIL, "{\"code\":-1, \"msg\":\"douyin login timeout\"}");
            }
        };
        // 10000 ms, i.e. the DouyinSdk login gets 10 seconds before the timeout runnable reports
        // failure.
        MainThreadUtil.postDelayed(timeoutRunnable, 10000L);
        DouyinSdk.login(nid, new IDouyinLoginCallback() {
            @Override
            public void onSuccess() {
                if (isDouyinTimeout.get()) {
                    return;
                }
                // Cancels the pending timeout so it cannot show an error dialog after this result.
                MainThreadUtil.remove(timeoutRunnable);
                LoadingUtils.dismissLoading();
                realLoginSuccess(context, phone, accountType);
                LoginReport.event(LoginReport.PageName.PLAT_LOGIN, LoginReport.PageName.PLAT_LOGIN + "_douyin_login", LoginReport.ActionType.ENTER, 0, LoginReport.EventResult.SUCCESS, "");
            }

            @Override
            public void onFailed(int code, String msg) {
                if (isDouyinTimeout.get()) {
                    return;
                }
                MainThreadUtil.remove(timeoutRunnable);
                LoadingUtils.dismissLoading();
                if (context != null) {
                    new DouyinLoginErrorDialog(context)
                            .setParams(nid, phone, accountType)
                            .setPrompt("【" + code + "】登录失败，请重试")
                            .show();
                }
                // Code and msg are reported in the same extra shape the timeout uses with code -1.
                LoginReport.event(LoginReport.PageName.PLAT_LOGIN, LoginReport.PageName.PLAT_LOGIN + "_douyin_login", LoginReport.ActionType.ENTER, 0, LoginReport.EventResult.FAIL, "{\"code\":" + code + ", \"msg\":\"" + msg + "\"}");
            }
        });
    }

    /**
     * Sends the current PCUser auth as JSON to Unity on the same route failures use, then shows
     * the success dialog only when a context exists. Any exception is printed and swallowed, so a
     * failed send also skips the dialog.
     */
    public static void realLoginSuccess(Context context, String phone, int accountType) {
        try {
            DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", JSON.toJSONString(PCUser.getInstance().getAuth()));
            if (context != null) {
                new LoginSuccessDialog(context).setAccount(phone, accountType).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
