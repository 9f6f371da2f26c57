/*
 * Stand-in for the sign-in service SDK's entry point. Each call is answered by the in-memory back end
 * (com.dalmeto.bfflogin.AccountStore) and its answer delivered on the main thread, as a network SDK would.
 * An answer that asks a risk check (data "risk") goes to the risk registry (RiskCtrl.handle) off the main thread;
 * a passed check sends the request again, else the caller gets the check's code.
 */
package com.dalmeto.bfflogin.api;

import com.dalmeto.bfflogin.AccountStore;
import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.BindPhoneResult;
import com.dalmeto.bfflogin.api.bean.DevicePush;
import com.dalmeto.bfflogin.api.bean.LoginResult;
import com.dalmeto.bfflogin.api.bean.SendCodeResult;
import com.dalmeto.bfflogin.api.bean.YouthMsgResult;
import com.dalmeto.bfflogin.concurrent.MainThreadUtil;
import com.dalmeto.sdk.bff.Result;
import com.dalmeto.sdk.risk.RiskCtrl;

import java.util.Map;
import java.util.function.Supplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

public final class LoginServiceManager {
    private static volatile LoginResult loginInfo;

    private static final IUserService USER_SERVICE = new IUserService() {
        @Override
        public LoginResult getLoginInfo() {
            return loginInfo;
        }

        @Override
        public void sendCode(String phone, String type, ICallback<BaseResult<SendCodeResult>> callback) {
            answer(callback, () -> AccountStore.sendCode(phone, type));
        }

        @Override
        public void sendCodeWhenAccountExists(String account, boolean mustExist, String type, ICallback<BaseResult<SendCodeResult>> callback) {
            answer(callback, () -> AccountStore.sendCodeWhenAccountExists(account, mustExist, type));
        }

        @Override
        public void regLoginByPhone(String phone, String code, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback) {
            answer(callback, () -> AccountStore.regLoginByPhone(phone, code));
        }

        @Override
        public void passwordLogin(String account, String password, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback) {
            answer(callback, () -> AccountStore.passwordLogin(account, password));
        }

        @Override
        public void fastLogin(String refreshToken, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback) {
            answer(callback, () -> AccountStore.fastLogin(refreshToken));
        }

        @Override
        public void oneClickLogin(String token, DevicePush devicePush, String region, ICallback<BaseResult<LoginResult>> callback) {
            answer(callback, () -> AccountStore.oneClickLogin(token));
        }

        @Override
        public void bindPhone(String nid, String token, String phone, String code, boolean login, String region, ICallback<BaseResult<BindPhoneResult>> callback) {
            answer(callback, () -> AccountStore.bindPhone(nid, token, phone, code));
        }

        @Override
        public void resetPassword(String account, String password, String code, ICallback<BaseResult<Void>> callback) {
            answer(callback, () -> AccountStore.resetPassword(account, password, code));
        }

        @Override
        public BaseResult<LoginResult> getChannelExtra(String json, String nid, String token, String region) {
            BaseResult<LoginResult> failure = AccountStore.takeFailure();
            return failure != null ? failure : AccountStore.getChannelExtra(json);
        }
    };

    private static final IAntiAddictionService ANTI_ADDICTION_SERVICE = new IAntiAddictionService() {
        @Override
        public void getRealNameInfo(String nid, String token, String region, ICallback<BaseResult<YouthMsgResult>> callback) {
            answer(callback, () -> AccountStore.getRealNameInfo(nid, token));
        }

        @Override
        public void addRealNameInfo(String nid, String token, String idNo, String name, String region, ICallback<BaseResult<YouthMsgResult>> callback) {
            answer(callback, () -> AccountStore.addRealNameInfo(nid, token, idNo, name));
        }
    };

    private LoginServiceManager() {
    }

    public static IUserService getUserService() {
        return USER_SERVICE;
    }

    public static IAntiAddictionService getAntiAddictionService() {
        return ANTI_ADDICTION_SERVICE;
    }

    /** The SDK's local session: set by LoginBridge after a sign-in, cleared (null) on logout. */
    public static void setLoginInfo(LoginResult loginResult) {
        loginInfo = loginResult;
    }

    private static <T> void answer(ICallback<BaseResult<T>> callback, Supplier<BaseResult<T>> request) {
        BaseResult<T> failure = AccountStore.takeFailure();
        BaseResult<T> result = failure != null ? failure : request.get();
        if (result.getData() instanceof Map && ((Map<?, ?>) result.getData()).containsKey("risk")) {
            new Thread(() -> check(result, callback, request)).start();
            return;
        }
        MainThreadUtil.post(() -> callback.callback(result));
    }

    @SuppressWarnings("unchecked")
    private static <T> void check(BaseResult<T> asked, ICallback<BaseResult<T>> callback,
                                  Supplier<BaseResult<T>> request) {
        Result<Map<String, Object>> risk = Result.result(asked.getCode(), asked.getInfo());
        risk.setData((Map<String, Object>) asked.getData());
        Result<Map<String, Object>> outcome;
        try {
            outcome = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, c) -> RiskCtrl.INSTANCE.handle(risk, c));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (outcome.getCode() == 0) {
            answer(callback, request);
        } else {
            MainThreadUtil.post(() -> callback.callback(new BaseResult<>(outcome.getCode(), outcome.getInfo(), null)));
        }
    }
}
