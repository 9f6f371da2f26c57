/*
 * Gates all GBCommonSDK use behind isDouyinEnvironment, which needs channel 41 and a loadable
 * GBCommonSDK class. onApplicationCreate forwards the Application, then init starts the SDK with
 * the game activity on the main thread; only its success callback sets isInitSuccess and marks
 * DouyinPay ready. login and logout need that flag and a top activity. login passes the nid to
 * IUnionService and, when the SDK asks for a login code, fetches it through the IUserService
 * channel-extra call. Each failed precondition in login reports code -1 to the
 * IDouyinLoginCallback, while logout only logs.
 */
package com.beltador.pcsdktp.douyin;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;
import com.bytedance.ttgame.tob.optional.union.api.account.GameLoginInfo;
import com.bytedance.ttgame.tob.optional.union.api.account.IAccountCallback;
import com.bytedance.ttgame.tob.optional.union.api.account.IGameLoginCodeGenDelegate;
import com.bytedance.ttgame.tob.optional.union.api.account.UserInfoResult;
import com.beltador.compat.util.MainThreadUtil;
import com.beltador.douyin.DouyinPay;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.utils.PcActivityManager;
import com.beltador.gamelib.utils.ProcessUtil;
import com.dalmeto.bfflogin.api.IUserService;
import com.dalmeto.bfflogin.api.LoginServiceManager;
import com.dalmeto.bfflogin.api.bean.BaseResult;
import com.dalmeto.bfflogin.api.bean.LoginResult;

/**
 * 抖音sdk接入
 */
public class DouyinSdk {

    private static final String TAG = DouyinSdk.class.getSimpleName();
    /* 抖音平台id */
    private static final int DOUYIN_PLAT_ID = 41;
    /* 平台id */
    private static int platId = -1;
    /* 是否初始化成功; 如果没有调用 init 或 失败状态均为 false */
    private static boolean isInitSuccess = false;

    /**
     * 初始化sdk平台
     *
     * @param application {@link Application}
     * @see {@link #init()}
     */
    public static void onApplicationCreate(Application application) {
        PGLog.d(TAG + " onApplicationCreate");
        // The environment check comes first because hasDouyinEnv confirms GBCommonSDK is on the
        // classpath; touching it otherwise would fail with NoClassDefFoundError.
        if (!isDouyinEnvironment()) {
            return;
        }
        GBCommonSDK.onCreate(application);
        PGLog.d(TAG + " GBCommonSDK.onCreate");
    }


    /**
     * 初始化sdk
     * 仅在游戏主进程中, 在主线程中执行
     */
    public static void init() {
        if (!isDouyinEnvironment()) {
            PGLog.d(TAG + " init, is not douyin");
            return;
        }

        // 1. 是否为游戏主进程
        final Activity activity = DALREMEX.getInstance().getActivity();
        if (activity == null) {
            PGLog.d(TAG + " init, but activity is null");
            return;
        }
        // An Android app's main process is named after its package by default, so any other
        // process skips init.
        if (!activity.getPackageName().equals(ProcessUtil.getCurrentProcessName(activity))) {
            PGLog.d(TAG + " init, is not main process");
            return;
        }

        // 2. 执行在主线程中
        MainThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                GBCommonSDK.init(activity, new InitCallback() {
                    @Override
                    public void onSuccess() {
                        PGLog.d(TAG + " douyin init success");
                        GBCommonSDK.setGameActivity(activity);
                        isInitSuccess = true;

                        DouyinPay.setEnvironmentReady(true);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // A failure is only logged; isInitSuccess stays false and nothing retries
                        // init.
                        PGLog.d(TAG + " douyin init error, " + code + "  " + msg);
                    }
                });
            }
        });
        PGLog.d(TAG + " init");
    }

    /**
     * 抖音登录
     *
     * @param nid      号关联抖音账号 nid
     * @param callback 登录结果回调
     */
    public static void login(final String nid, final IDouyinLoginCallback callback) {
        if (!isDouyinEnvironment()) {
            PGLog.d(TAG + " login, is not douyin");
            if (callback != null)
                callback.onFailed(-1, "非抖音环境");
            return;
        }
        if (!isInitSuccess) {
            PGLog.d(TAG + " login, but is not init success");
            if (callback != null)
                callback.onFailed(-1, "抖音未初始化成功");
            return;
        }

        // 从 sdk中获取顶部 activity
        Activity topActivity = PcActivityManager.getTopActivity();
        if (topActivity == null) {
            PGLog.d(TAG + " login failed, activity is null");
            if (callback != null)
                callback.onFailed(-1, "activity is null");
            return;
        }

        IUnionService loginService = GBCommonSDK.getService(IUnionService.class);
        loginService.loginByGameAccount(
                topActivity,
                new GameLoginInfo(nid),
                new IGameLoginCodeGenDelegate() {
                    @Override
                    public String onGetLoginCode(int loginCodeReason, String loginRiskInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("risk_control_info", loginRiskInfo);
                            jsonObject.put("game_user_id", nid);
                            IUserService service = LoginServiceManager.getUserService();
                            BaseResult<LoginResult> result = service.getChannelExtra(jsonObject.toJSONString(), null, null, DALREMEX.getInstance().getAssembledRegion());
                            if (result.getCode() == 0 && result.getData() != null && !TextUtils.isEmpty(result.getData().getExtra())) {
                                jsonObject = JSONObject.parseObject(result.getData().getExtra());
                                return jsonObject.getString("game_code");
                            } else {
                                return "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return "";
                        }
                    }
                },
                new IAccountCallback<UserInfoResult>() {
                    @Override
                    public void onSuccess(UserInfoResult userInfoResult) {
                        PGLog.d(TAG + " login success");
                        // Only signals success; userInfoResult is not passed on.
                        if (callback != null)
                            callback.onSuccess();
                    }

                    @Override
                    public void onFailed(UserInfoResult userInfoResult) {
                        final StringBuilder sb = new StringBuilder(TAG + " login failed, ");
                        // These defaults are kept when userInfoResult is null; otherwise both come
                        // from the result as they are.
                        int code = -1;
                        String msg = "登录失败";
                        if (userInfoResult != null) {
                            code = userInfoResult.code;
                            msg = userInfoResult.message;
                            sb.append(code).append(" ").append(msg);
                        }
                        PGLog.d(sb.toString());
                        if (callback != null)
                            callback.onFailed(code, msg);
                    }
                }
        );
    }

    /**
     * 抖音注销
     */
    public static void logout() {

        // No callback is taken, so logout outcomes and skipped calls are visible only in the log.
        if (!isDouyinEnvironment()) {
            PGLog.d(TAG + " logout, is not douyin");
            return;
        }
        if (!isInitSuccess) {
            PGLog.d(TAG + " logout, but is not init success");
            return;
        }

        // 从 sdk中获取顶部 activity
        Activity topActivity = PcActivityManager.getTopActivity();
        if (topActivity == null) {
            PGLog.d(TAG + " logout failed, activity is null");
            return;
        }

        IUnionService loginService = GBCommonSDK.getService(IUnionService.class);
        loginService.logout(topActivity, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult userInfoResult) {
                PGLog.d(TAG + " logout success");
            }

            @Override
            public void onFailed(UserInfoResult userInfoResult) {
                final StringBuilder sb = new StringBuilder(TAG + " logout failed, ");
                if (userInfoResult != null) {
                    sb.append(userInfoResult.code).append(" ").append(userInfoResult.message);
                }
                PGLog.d(sb.toString());
            }
        });
    }

    /**
     * 当前是否为抖音环境: 抖音渠道 和 存在抖音相关 sdk
     *
     * @return true 为抖音环境, false 为非抖音环境
     */
    public static boolean isDouyinEnvironment() {
        // The channel is read once and cached; -1 marks it as unread, so a channel that returns -1
        // is read again on every call.
        if (platId == -1)
            platId = DALREMEX.getInstance().getChannelInt();

        // The platform check runs first, so the class lookup happens only on channel 41.
        return DOUYIN_PLAT_ID == platId && hasDouyinEnv();
    }

    private static boolean hasDouyinEnv() {
        // This is not cached, so the lookup repeats on every isDouyinEnvironment call for channel
        // 41.
        try {
            Class.forName("com.bytedance.ttgame.tob.common.host.api.GBCommonSDK");
        } catch (ClassNotFoundException e) {
            PGLog.d(TAG + " hasDouyinEnv false");
            return false;
        }
        return true;
    }
}
