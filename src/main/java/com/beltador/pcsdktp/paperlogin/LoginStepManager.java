/*
 * Routes a finished login to its next step: guest accounts and accounts that must bind a phone get
 * a tips dialog, and every other account goes through checkRealNameOrNot and then checkLimitType.
 * That chain ends in LoginNavigator.loginSuccess or in a notice or verification dialog. For status
 * 50, face verification calls back into doAfterFaceAuth, which fetches real-name info again,
 * stores it on the same LoginResult and re-enters checkRealNameOrNot. Failures go through
 * gotoLoginPage, which clears the local account flag, logs out and starts SDK login again. The
 * static getters read the user service's stored login info, and the other helpers wrap
 * LoginBridge.
 */
package com.beltador.pcsdktp.paperlogin;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.AntiAddictionResult;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.BeltadorSDK;
import com.beltador.pcsdktp.paperlogin.dialog.AuthenticateDialog;
import com.beltador.pcsdktp.paperlogin.dialog.CheckLoginNotifyDialog;
import com.beltador.pcsdktp.paperlogin.dialog.GuestTipsDialog;
import com.beltador.pcsdktp.paperlogin.dialog.RealNameVerifyDialog;
import com.beltador.pcsdktp.utils.LoadingUtils;
import com.dalmeto.bfflogin.api.IAntiAddictionService;
import com.dalmeto.bfflogin.api.ICallback;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.DevicePush;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.YouthMsg;
import com.dalmeto.bfflogin.api.bean.YouthMsgResult;
import com.dalmeto.bfflogin.concurrent.MainThreadUtil;
import com.dalmeto.login.common.LoginBridge;
import com.dalmeto.sdk.bff.Result;
import com.dalmeto.sdk.risk.handler.face.FaceService;

import java.util.Locale;

import kotlin.Unit;

public class LoginStepManager {
    /**
     * The guest check runs first, so a guest that also needs a phone bound gets the guest dialog
     * with true. Only a non-guest that needs no phone binding reaches the real-name checks.
     */
    public static void loginNext(Context context, final String account, final LoginResult loginResult) {
        if (loginResult.getIsGuest() == 1) {
            //游客
            AntiAddictionResult antiAddictionResult = LoginBridge.convertNewLoginResultToOld(loginResult);
            new GuestTipsDialog(context).setAuth(antiAddictionResult, account, true).show();
        } else if (loginResult.isNeedBindPhone()) {
            //需要绑定手机号
            AntiAddictionResult antiAddictionResult = LoginBridge.convertNewLoginResultToOld(loginResult);
            new GuestTipsDialog(context).setAuth(antiAddictionResult, account, false).show();
        } else {
            //非游客
            checkRealNameOrNot(context, account, loginResult);
        }
    }

    public static void checkRealNameOrNot(final Context context, final String account, final LoginResult loginResult) {
        // A null youth message gets the same verify dialog as status 0, shown at the else branch
        // below.
        if (loginResult.getYouthMsg() != null) {
            YouthMsg youthMsg = loginResult.getYouthMsg();
            // Any authStatus not listed here (for example 1) falls to default, shows an error
            // toast and restarts login.
            switch (youthMsg.getAuthStatus()) {
                case 0: //首次/解绑实名信息
                    new RealNameVerifyDialog(context).setAccount(account, loginResult.getAccountType()).show();
                    break;
                case 2: //查询已完成实名信息
                    //真实姓名实名信息查询成功
                    new AuthenticateDialog(context).setInfo(youthMsg.getRealName(), youthMsg.getRealId(), account, loginResult.getAccountType()).show();
                    break;
                case 3: //已实名的情况下
                    // Only status 3 moves on to the play-time and age limit checks.
                    checkLimitType(context, account, loginResult);
                    break;
                case 4: {//verify fail
                    ToastUtils.dzCenterToast(context, "身份核验失败，请重新核对身份信息");
                    new RealNameVerifyDialog(context).setAccount(account, loginResult.getAccountType()).show();
                }
                break;
                case 50: //face verify
                    // The nid and token come from this loginResult, not from the user service. The
                    // lambda returns Unit.INSTANCE because FaceService takes a Kotlin function
                    // type.
                    FaceService.handle(DALREMEX.getInstance().getActivity(), loginResult.getNid(), loginResult.getToken(), "aliyun", ret -> {
                        PGLog.d("face verify result: " + ret.getCode() + " " + ret.getInfo());
                        doAfterFaceAuth(context, account, loginResult, ret);
                        return Unit.INSTANCE;
                    });
                    break;
                default: {
                    // Status 7, for example, formats to "（7）登录异常，请联系客服" before login restarts.
                    String errorMsg = String.format(Locale.CHINA, "（%d）登录异常，请联系客服", youthMsg.getAuthStatus());
                    ToastUtils.dzCenterToast(context, errorMsg);
                    gotoLoginPage();
                }
            }
        } else {
            new RealNameVerifyDialog(context).setAccount(account, loginResult.getAccountType()).show();
        }
    }

    // 人脸识别之后的处理
    private static void doAfterFaceAuth(Context context, String account, LoginResult loginResult, Result result) {
        // The work is posted through MainThreadUtil, so the loading view, dialogs and re-entry
        // into checkRealNameOrNot run on the main thread.
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                // Only face code 0 continues. Any other code restarts login with no toast.
                if (result.getCode() == 0) {
                    LoadingUtils.showLoading(context, "登录中");
                    IAntiAddictionService antiAddictionService = LoginServiceManager.getAntiAddictionService();
                    // Unlike the face call, this request takes nid and token from the user
                    // service's stored login info, and each is "" when none is stored.
                    antiAddictionService.getRealNameInfo(getNid(), getToken(), DALREMEX.getInstance().getAssembledRegion(), new ICallback<BaseResult<YouthMsgResult>>() {
                        @Override
                        public void callback(BaseResult<YouthMsgResult> result) {
                            PGLog.d("getRealNameInfo: " + result.getCode() + " " + result.getInfo());
                            // The loading view is dismissed before branching, so both the success
                            // and failure paths start with it closed.
                            LoadingUtils.dismissLoading();
                            if (result.getCode() == 0 && result.getData() != null && result.getData().getYouthMsg() != null) {
                                YouthMsg youthMsg = result.getData().getYouthMsg();
                                // The fresh youth message replaces the old one and is pushed to
                                // LoginBridge before re-entry, so the new status decides the next
                                // step. A returned status of 3 runs the limit checks, and a
                                // returned 50 starts face verification again.
                                loginResult.setYouthMsg(youthMsg);
                                setAuthLoginData(loginResult);
                                checkRealNameOrNot(context, account, loginResult);
                            } else {
                                String errorMsg = String.format(Locale.CHINA, "（%d）登录异常，请联系客服", result.getCode());
                                ToastUtils.dzCenterToast(context, errorMsg);
                                gotoLoginPage();
                            }
                        }
                    });
                } else {
                    gotoLoginPage();
                }
            }
        });
    }

    private static void gotoLoginPage() {
        // The flag is cleared before logout and the new login call.
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
        LoginBridge.logout();
        BeltadorSDK.login();
    }

    /**
     * With a null youth message this method shows nothing and does not complete login.
     */
    public static void checkLimitType(Context context, final String account, final LoginResult loginResult) {
        if (loginResult.getYouthMsg() != null) {
            YouthMsg youthMsg = loginResult.getYouthMsg();

            // limitType 1 and 2 show fixed notices and 3 shows an age notice. Every other value,
            // including 0, completes login.
            switch (youthMsg.getLimitType()) {
                case 1:
                    new CheckLoginNotifyDialog(context).setNotification(context.getString(ResourceHelper.getString(context, "pc_check_login_out_time"))).show();
                    break;
                case 2:
                    new CheckLoginNotifyDialog(context).setNotification(context.getString(ResourceHelper.getString(context, "pc_check_login_login_ban"))).show();
                    break;
                case 3: {//玩家年龄限制
                    // The age defaults to 18 when limitAge is 0 or negative. A limitAge of 16 puts
                    // 16 into the age-ban string's format argument.
                    int age = 18;
                    if (youthMsg.getLimitAge() > 0) {
                        age = youthMsg.getLimitAge();
                    }
                    new CheckLoginNotifyDialog(context).setNotification(context.getString(ResourceHelper.getString(context, "pc_check_login_age_ban"), age)).show();
                }
                break;
                default: {//年龄与登录时段都不受限制
                    LoginNavigator.loginSuccess(context, account, loginResult.getAccountType());
                }
            }
        }
    }

    public static void setAuthLoginData(LoginResult loginResult) {
        LoginBridge.setAuthLoginData(loginResult);
    }

    /**
     * Returns "" when the user service holds no login info.
     */
    public static String getNid() {
        IUserService userService = LoginServiceManager.getUserService();
        LoginResult loginResult = userService.getLoginInfo();
        return loginResult != null ? loginResult.getNid() : "";
    }

    /**
     * Returns "" when the user service holds no login info, matching getNid.
     */
    public static String getToken() {
        IUserService userService = LoginServiceManager.getUserService();
        LoginResult loginResult = userService.getLoginInfo();
        return loginResult != null ? loginResult.getToken() : "";
    }

    public static AuthLoginResult convertToOldWithoutYouth(LoginResult loginResult) {
        return LoginBridge.convertToOldWithoutYouth(loginResult);
    }

    public static DevicePush getDevicePush() {
        return LoginBridge.getDevicePush();
    }
}
