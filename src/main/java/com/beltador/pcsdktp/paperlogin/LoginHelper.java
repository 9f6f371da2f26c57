/*
 * Runs the checks that follow a login: it queries the user's real-name status and the YouthApi
 * checkLogin result, then turns each server answer into a dialog, a toast, a Unity callback or an
 * error. addRealName and addCheckLogin wrap an upstream Flowable. After each item they fetch on
 * the io scheduler and handle the answer on the main thread. Only the passing case continues;
 * every other case ends the stream with a LoginUIException. commit runs a blocking checkLogin
 * after each item of a stream. loginFinish is a callback variant that ends in
 * LoginNavigator.loginSuccess. The static accountName is shared between setAccount and
 * addRealName.
 */
package com.beltador.pcsdktp.paperlogin;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.text.TextUtils;

import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.pcsdktp.paperlogin.dialog.AuthenticateDialog;
import com.beltador.pcsdktp.paperlogin.dialog.CheckLoginNotifyDialog;
import com.beltador.pcsdktp.paperlogin.dialog.RealNameVerifyDialog;
import com.beltador.pcsdktp.paperlogin.exception.LoginUIException;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class LoginHelper {

    /**
     * Fallback account for addRealName when its userAccount is empty; it stays "" until setAccount
     * is called.
     */
    private static String accountName = "";

    /**
     * Used by commit only when an emitted item is not itself an AuthLoginResult; null from the
     * no-argument factory means that check is skipped.
     */
    private final AuthLoginResult loginResult;

    public static void setAccount(String account) {
        LoginHelper.accountName = account;
    }

    /**
     * Fetches real-name info for the current PCUser nid and token, then acts on the answer on the
     * consumer passed to SimpleRequestPoster; phone and accountType only pass through to the
     * dialogs or to loginSuccess.
     */
    public static void loginFinish(Context context, String phone, int accountType) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getRealInfo(PCUser.getInstance().getNid(), PCUser.getInstance().getToken()), new Consumer<QueryRNResult>() {
            @Override
            public void accept(QueryRNResult baseSvrResult) throws Exception {
                if (baseSvrResult.isSuccess()) {
                    int type = baseSvrResult.getAuthstatus();
                    // Status 3 finishes the login; 0 and 4 reopen the verify dialog, with 4
                    // toasting first; 2 shows AuthenticateDialog prefilled with the returned
                    // realname and realid; any other status on a successful reply does nothing at
                    // all.
                    switch (type) {
                        case 0:
                            new RealNameVerifyDialog(context).setAccount(phone, accountType).show();
                            break;
                        case 2:
                            new AuthenticateDialog(context).setInfo(baseSvrResult.getRealname(), baseSvrResult.getRealid(), phone, accountType).show();
                            break;
                        case 3:
                            LoginNavigator.loginSuccess(context, phone, accountType);
                            break;
                        case 4:
                            ToastUtils.dzCenterToast(context, "身份核验失败，请重新核对身份信息");
                            new RealNameVerifyDialog(context).setAccount(phone, accountType).show();
                            break;
                    }
                } else if (baseSvrResult.getRet() == 1024) {
                    new RealNameVerifyDialog(context).setAccount(phone, accountType).show();
                } else {
                    // The raw ret and server msg go to Unity before the text is remapped, so the
                    // game sees the server's message while the user sees the local one.
                    DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(baseSvrResult.getRet(), baseSvrResult.getMsg()));
                    String msg = baseSvrResult.getMsg();
                    // Known codes replace the server text and any other code keeps it, e.g. ret
                    // 1013 toasts the fixed expiry text while Unity still received the server msg.
                    switch (baseSvrResult.getRet()) {
                        case 1000:
                            msg = "未知错误，请重试或联系客服";
                            break;
                        case 1002:
                            msg = "请求错误，请重试";
                            break;
                        case 1012:
                            msg = "登录失败，请重新登录";
                            break;
                        case 1013:
                            msg = "登录过期，请重新登录";
                            break;
                        case 1019:
                            msg = "请求错误，请稍后重试";
                            break;
                        case 1023:
                            msg = "查询失败，请重试";
                            break;
                    }
                    ToastUtils.dzCenterToast(context, msg);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A transport error only reaches Unity, as NORMAL_FAILED with the throwable's
                // message; no toast is shown.
                DALREMEX.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(RetCode.NORMAL_FAILED.code, throwable.getMessage()));
            }
        });
    }

    /**
     * Blocks on blockingFirst, so it must run off the main thread; commit calls it inside map on
     * the io scheduler, and an error from the request is rethrown here. Below SdkVersion 1.7.3 the
     * channel is sent with four arguments; otherwise the assembled region and region make five.
     */
    public static YouthResult checkLogin(AuthLoginResult loginResult) {
        if (SdkVersion.lt("1.7.3")) {
            return RetrofitClient.create(YouthApi.class).checkLogin(loginResult.getNid(), loginResult.getToken(), DALREMEX.getInstance().getChannel(), DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()))
                    .blockingFirst();
        } else {
            return RetrofitClient.create(YouthApi.class).checkLogin(loginResult.getNid(), loginResult.getToken(), DALREMEX.getInstance().getAssembledRegion(), DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()), DALREMEX.getInstance().getRegion())
                    .blockingFirst();
        }
    }

    /**
     * Private, so instances come only from withLoginResult.
     */
    private LoginHelper(AuthLoginResult loginResult) {
        this.loginResult = loginResult;
    }

    public static LoginHelper withLoginResult(AuthLoginResult loginResult) {
        return new LoginHelper(loginResult);
    }

    /**
     * With a null loginResult, commit checks login only for items that are themselves
     * AuthLoginResult.
     */
    public static LoginHelper withLoginResult() {
        return LoginHelper.withLoginResult(null);
    }

    /**
     * Each item passes through a blocking checkLogin on the io thread before successConsumer sees
     * it on the main thread. A NetworkErrorException becomes a toast on the application context
     * and never reaches errorConsumer; every other error is forwarded.
     */
    public <T> void commit(Flowable<T> flowable, final Consumer<T> successConsumer, final Consumer<? super Throwable> errorConsumer) {
        flowable
                .map(new Function<T, T>() {

                    @Override
                    public T apply(T result) throws Exception {
                        AuthLoginResult loginResult;
                        // An emitted AuthLoginResult takes precedence over the one given to the
                        // factory.
                        if (result instanceof AuthLoginResult) {
                            loginResult = (AuthLoginResult) result;
                        } else {
                            loginResult = LoginHelper.this.loginResult;
                        }
                        if (loginResult != null) {
                            YouthResult youthResult = LoginHelper.checkLogin(loginResult);
                            // Only ret -12 aborts, and its fixed message becomes the toast below;
                            // every other ret, including failures, lets the item through
                            // unchanged.
                            if (youthResult.getRet() == -12) {
                                throw new NetworkErrorException("网络请求超时，请检查网络状态后重试");
                            }
                        }

                        return result;
                    }

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(successConsumer, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from upstream or from checkLogin's blockingFirst land here; only
                        // NetworkErrorException is swallowed.
                        if (throwable instanceof NetworkErrorException) {
                            ToastUtils.dzCenterToast(DALREMEX.getInstance().getApplication(), throwable.getMessage());
                        } else {
                            errorConsumer.accept(throwable);
                        }
                    }

                });
    }

    /**
     * The upstream item is discarded and replaced by the real-name query's result. That result is
     * emitted only for status 3. Every other outcome shows UI and throws a LoginUIException, which
     * ends the returned stream with an error.
     */
    public static <T> Flowable<QueryRNResult> addRealName(Flowable<T> flowable, final Context context, final String userAccount) {
        return flowable.observeOn(Schedulers.io())
                .flatMap(new Function<T, Flowable<QueryRNResult>>() {

                    @Override
                    public Flowable<QueryRNResult> apply(T result) throws Exception {
                        // Nid and token are read from PCUser when the item arrives, not when the
                        // chain is built, so the upstream step must already have stored the login.
                        return RetrofitClient.create(UserApi.class).getRealInfo(PCUser.getInstance().getNid(), PCUser.getInstance().getToken());
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<QueryRNResult>() {

                    @Override
                    public void accept(QueryRNResult baseSvrResult) throws Exception {
                        // An empty userAccount falls back to accountName; accountType is 1 when
                        // StringUtils.isChinaPhoneLegal accepts the account, otherwise 2.
                        String phone = TextUtils.isEmpty(userAccount)?LoginHelper.accountName:userAccount;
                        int accountType = StringUtils.isChinaPhoneLegal(phone) ? 1 : 2;
                        if (baseSvrResult.isSuccess()) {
                            int type = baseSvrResult.getAuthstatus();
                            // Dialog cases throw a DISMISS exception with an empty message after
                            // showing their own UI. Status 3 returns, letting the result through.
                            // A successful reply with any other status falls through to the ret
                            // handling below and still ends in an error.
                            switch (type) {
                                case 0:
                                    new RealNameVerifyDialog(context).setAccount(phone, accountType).show();
                                    throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                                case 2:
                                    new AuthenticateDialog(context).setInfo(baseSvrResult.getRealname(), baseSvrResult.getRealid(), phone, accountType).show();
                                    throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                                case 3:
                                    return;
                                case 4:
                                    ToastUtils.dzCenterToast(context, "身份核验失败，请重新核对身份信息");
                                    new RealNameVerifyDialog(context).setAccount(phone, accountType).show();
                                    throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                            }
                        }
                        // Checked even after a successful reply whose status was unhandled.
                        if (baseSvrResult.getRet() == 1024) {
                            new RealNameVerifyDialog(context).setAccount(phone, accountType).show();
                            throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                        }
                        String msg = baseSvrResult.getMsg();
                        // Adds -13 and -12 to the codes mapped in loginFinish; unmapped codes keep
                        // the server msg.
                        switch (baseSvrResult.getRet()) {
                            case -13:
                                msg = "网络超时，建议切换到良好网络环境后重试";
                                break;
                            case -12:
                                msg = "请连接网络后重试";
                                break;
                            case 1000:
                                msg = "未知错误，请重试或联系客服";
                                break;
                            case 1002:
                                msg = "请求错误，请重试";
                                break;
                            case 1012:
                                msg = "登录失败，请重新登录";
                                break;
                            case 1013:
                                msg = "登录过期，请重新登录";
                                break;
                            case 1019:
                                msg = "请求错误，请稍后重试";
                                break;
                            case 1023:
                                msg = "查询失败，请重试";
                                break;
                        }
                        // Carries msg instead of the DISMISS type used after a dialog; this is
                        // also reached when isSuccess held but the status was unhandled.
                        throw new LoginUIException(msg);
                    }

                });
    }

    /**
     * Same version split as checkLogin, but it takes nid and token from PCUser when the item
     * arrives and stays non-blocking through flatMap. The upstream item is replaced by the
     * YouthResult. That result continues only for ret 0 with limitType 0.
     */
    public static <T> Flowable<YouthResult> addCheckLogin(Flowable<T> flowable, final Context context) {
        return flowable.observeOn(Schedulers.io())
                .flatMap(new Function<T, Flowable<YouthResult>>() {

                    @Override
                    public Flowable<YouthResult> apply(T o) throws Exception {
                        if (SdkVersion.lt("1.7.3")) {
                            return RetrofitClient.create(YouthApi.class).checkLogin(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), DALREMEX.getInstance().getChannel(), DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()));
                        } else {
                            return RetrofitClient.create(YouthApi.class).checkLogin(PCUser.getInstance().getNid(), PCUser.getInstance().getToken(), DALREMEX.getInstance().getAssembledRegion(), DeviceInfoUtils.getAndroidId(DALREMEX.getInstance().getApplication()), DALREMEX.getInstance().getRegion());
                        }
                    }

                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<YouthResult>() {

                    @Override
                    public void accept(YouthResult checkLoginResult) throws Exception {
                        // Ret 0 with limitType 1 to 3 shows a CheckLoginNotifyDialog whose text
                        // comes from a string resource looked up by name. Ret 0 with any other
                        // limitType falls through and throws with the server msg, since 0 is not
                        // mapped below.
                        if (checkLoginResult.getRet() == 0) {
                            switch (checkLoginResult.getLimitType()) {
                                case 0:
                                    return;
                                case 1:
                                    // Online time is divided by 3600 into hours for the format,
                                    // e.g. 5400 gives 1.5.
                                    new CheckLoginNotifyDialog(context).setNotification(context.getString(ResourceHelper.getString(context, "pc_check_login_out_time"), checkLoginResult.getOnlineToday().intValue() / 3600f)).show();
                                    throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                                case 2:
                                    new CheckLoginNotifyDialog(context).setNotification(context.getString(ResourceHelper.getString(context, "pc_check_login_login_ban"))).show();
                                    throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                                case 3:
                                    // Starts at 18 and uses the server config's loginLimitAge
                                    // minimum only from SdkVersion 1.9.5 on, and only when both
                                    // the config and that field are present.
                                    int age = 18;
                                    if (SdkVersion.ge("1.9.5") && DALREMEX.getInstance().getServerConfig() != null && DALREMEX.getInstance().getServerConfig().getLoginLimitAge() != null) {
                                        age = DALREMEX.getInstance().getServerConfig().getLoginLimitAge().getMin();
                                    }
                                    new CheckLoginNotifyDialog(context).setNotification(context.getString(ResourceHelper.getString(context, "pc_check_login_age_ban"), age)).show();
                                    throw new LoginUIException(LoginUIException.UIExceptionType.DISMISS, "");
                            }
                        }
                        String msg = checkLoginResult.getMsg();
                        // Same mapping as in addRealName, so a change to one should be made in
                        // both.
                        switch (checkLoginResult.getRet()) {
                            case -13:
                                msg = "网络超时，建议切换到良好网络环境后重试";
                                break;
                            case -12:
                                msg = "请连接网络后重试";
                                break;
                            case 1000:
                                msg = "未知错误，请重试或联系客服";
                                break;
                            case 1002:
                                msg = "请求错误，请重试";
                                break;
                            case 1012:
                                msg = "登录失败，请重新登录";
                                break;
                            case 1013:
                                msg = "登录过期，请重新登录";
                                break;
                            case 1019:
                                msg = "请求错误，请稍后重试";
                                break;
                            case 1023:
                                msg = "查询失败，请重试";
                                break;
                        }
                        throw new LoginUIException(msg);
                    }

                });
    }

}
