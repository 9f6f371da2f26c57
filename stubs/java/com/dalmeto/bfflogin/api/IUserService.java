// Stand-in for the sign-in service SDK's account calls (answers from the in-memory com.dalmeto.bfflogin.AccountStore).
package com.dalmeto.bfflogin.api;

import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.BindPhoneResult;
import com.dalmeto.bfflogin.api.bean.DevicePush;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.SendCodeResult;

public interface IUserService {
    /** The signed-in session the app set (LoginBridge.setAuthLoginData), or null. */
    LoginResult getLoginInfo();

    void sendCode(String phone, String type, ICallback<BaseResult<SendCodeResult>> callback);

    void sendCodeWhenAccountExists(String account, boolean mustExist, String type, ICallback<BaseResult<SendCodeResult>> callback);

    void regLoginByPhone(String phone, String code, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback);

    void passwordLogin(String account, String password, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback);

    void fastLogin(String refreshToken, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback);

    void oneClickLogin(String token, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback);

    void bindPhone(String nid, String token, String phone, String code, boolean login, String region, ICallback<BaseResult<BindPhoneResult>> callback);

    void resetPassword(String account, String password, String code, ICallback<BaseResult<Void>> callback);

    /** Synchronous: the channel login data (extra holds game_code) for the account named in the JSON. */
    BaseResult<LoginResult> getChannelExtra(String json, String nid, String token, String region);
}
