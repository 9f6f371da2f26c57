/*
 * Stand-in for the bridge between the sign-in service SDK (com.dalmeto.bfflogin) and the game SDK core's older
 * sign-in types: converts a LoginResult into the core's AuthLoginResult and keeps the two sessions (the SDK's
 * login info and the core's PCUser) in step.
 */
package com.dalmeto.login.common;

import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.AntiAddictionResult;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.DevicePush;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.YouthMsg;

public final class LoginBridge {
    private LoginBridge() {
    }

    /** The core's form with the real-name status and play limit. */
    public static AntiAddictionResult convertNewLoginResultToOld(LoginResult loginResult) {
        AntiAddictionResult result = new AntiAddictionResult();
        fill(result, loginResult);
        YouthMsg youthMsg = loginResult.getYouthMsg();
        if (youthMsg != null) {
            result.setAuthstatus(youthMsg.getAuthStatus());
            result.setLimittype(youthMsg.getLimitType());
            result.setLimitage(youthMsg.getLimitAge());
        }
        return result;
    }

    public static AuthLoginResult convertToOldWithoutYouth(LoginResult loginResult) {
        AuthLoginResult result = new AuthLoginResult();
        fill(result, loginResult);
        return result;
    }

    /** Sets (or, with null, clears) the signed-in session in the SDK and in the core. */
    public static void setAuthLoginData(LoginResult loginResult) {
        LoginServiceManager.setLoginInfo(loginResult);
        PCUser.getInstance().setAuthLoginData(loginResult == null ? null : convertNewLoginResultToOld(loginResult));
    }

    public static void logout() {
        setAuthLoginData(null);
    }

    public static DevicePush getDevicePush() {
        return new DevicePush();
    }

    private static void fill(AuthLoginResult result, LoginResult loginResult) {
        result.setRet(0);
        result.setMsg("");
        result.setNid(loginResult.getNid());
        result.setToken(loginResult.getToken());
        result.setRefresh_token(loginResult.getRefreshToken());
        result.setAccounttype(loginResult.getAccountType());
        result.setIsnew(loginResult.getIsNew());
    }
}
