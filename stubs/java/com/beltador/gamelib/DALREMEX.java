/*
 * Stand-in for the game SDK core (com.beltador.gamelib), the host of the plug-ins. It reads assets/plugins.properties,
 * creates the plug-ins named there by class name (a class not in the build is reported absent), takes the game's
 * routes (every RouterCompat interceptor's interceptOnEnter first, then the plug-in method for the route) and delivers
 * the results to the game: sendCB2Unity asks every interceptor's interceptOnResult and, unless one claims the result,
 * prints "route -> json" and keeps it in getCallbacks().
 */
package com.beltador.gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.lifecycle.ActivityLifecycleDelegate;
import com.beltador.compat.login.DefaultLoginCompat;
import com.beltador.compat.router.RouterCompat;
import com.beltador.compat.router.RouterInterceptor;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.Plugin.base.IPush;
import com.beltador.gamelib.Plugin.base.IShare;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.callback.CommonActivityLifecycleListener;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.PcActivityManager;
import com.dalmeto.sdk.risk.RiskCtrl;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

public final class DALREMEX {
    public static final String CONFIG = "plugins.properties";
    private static final String PERMISSION_ROUTE = "papersdk://api/permission/compliancerequest";
    private static final int PERMISSION_REQUEST = 0x5D1;
    private static final DALREMEX INSTANCE = new DALREMEX();

    /** One result the game got. */
    public static final class Callback {
        public final String route;
        public final String json;

        Callback(String route, String json) {
            this.route = route;
            this.json = json;
        }

        @Override
        public String toString() {
            return route + " -> " + json;
        }
    }

    private final Properties config = new Properties();
    private final List<String> pluginReport = new CopyOnWriteArrayList<>();
    private final List<Callback> callbacks = new ArrayList<>();
    private final List<ApplicationLCListener> appListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityLifecycleDelegate> delegates = new CopyOnWriteArrayList<>();
    private final List<CommonActivityLifecycleListener> listeners = new CopyOnWriteArrayList<>();
    private volatile Application application;
    private volatile Activity activity;
    private volatile AbsUser user;
    private volatile AbsPay pay;
    private volatile IShare share;
    private volatile IPush push;
    private volatile DefaultLoginCompat loginCompat;
    private volatile UiConfigEntity uiConfigEntity;
    private volatile boolean riskStarted;

    private DALREMEX() {
    }

    public static DALREMEX getInstance() {
        return INSTANCE;
    }

    // ---- the start: the game's Application and Activity call these ----

    /** A new process: reads the config and creates the application listeners. */
    public void attachBaseContext(Application app, Context base) {
        application = app;
        activity = null;
        user = null;
        pay = null;
        share = null;
        push = null;
        loginCompat = null;
        uiConfigEntity = null;
        riskStarted = false;
        pluginReport.clear();
        appListeners.clear();
        delegates.clear();
        listeners.clear();
        synchronized (callbacks) {
            callbacks.clear();
        }
        RouterCompat.getInterceptors().clear();
        config.clear();
        try (InputStream in = base.getAssets().open(CONFIG)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("assets/" + CONFIG + " is missing", e);
        }
        for (String name : getConfig("application_listeners", "").split(",")) {
            ApplicationLCListener listener = create("application listener", name.trim(), ApplicationLCListener.class);
            if (listener != null) {
                appListeners.add(listener);
                listener.attachBaseContext(base);
            }
        }
    }

    public void onApplicationCreate(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Lifecycle());
        for (ApplicationLCListener listener : appListeners) {
            listener.onCreate(app);
        }
        push = create("push", getConfig("push", ""), IPush.class);
        if (push != null) {
            push.onApplicationCreated(app);
        }
    }

    public void onApplicationTerminate() {
        for (ApplicationLCListener listener : appListeners) {
            listener.onTerminate();
        }
    }

    /**
     * The game's activity is up: starts the risk module once (off the main thread), creates the user, pay, share and
     * login-compat plug-ins and registers push.
     */
    public void start(Activity gameActivity) {
        activity = gameActivity;
        PcActivityManager.setTopActivity(gameActivity);
        if (!riskStarted) {
            riskStarted = true;
            BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                    (scope, c) -> RiskCtrl.INSTANCE.init(c));
        }
        user = create("user", getConfig("user", ""), AbsUser.class);
        pay = create("pay", getConfig("pay", ""), AbsPay.class);
        share = create("share", getConfig("share", ""), IShare.class);
        loginCompat = create("login compat", getConfig("login_compat", ""), DefaultLoginCompat.class);
        if (push != null) {
            push.onRegisterPush();
        }
    }

    public void onActivityResult(Activity from, int requestCode, int resultCode, Intent data) {
        for (ActivityLifecycleDelegate delegate : delegates) {
            delegate.onActivityResult(from, requestCode, resultCode, data);
        }
    }

    /** Android's answer to the permission asked on PERMISSION_ROUTE: to the game, ret 0 when granted. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST && grantResults.length > 0) {
            boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
            sendCB2Unity(PERMISSION_ROUTE, new BaseResult(granted ? 0 : -1, permissions[0]));
        }
    }

    private <T> T create(String role, String className, Class<T> type) {
        if (className.isEmpty()) {
            return null;
        }
        try {
            T plugin = type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
            pluginReport.add(role + ": " + className + " loaded");
            return plugin;
        } catch (ClassNotFoundException e) {
            pluginReport.add(role + ": " + className + " absent (not in the build)");
        } catch (InvocationTargetException e) {
            pluginReport.add(role + ": " + className + " failed: " + e.getCause());
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            pluginReport.add(role + ": " + className + " failed: " + e);
            e.printStackTrace();
        }
        return null;
    }

    /** What start made of each plug-in named in the config: loaded, absent or failed. */
    public List<String> getPluginReport() {
        return new ArrayList<>(pluginReport);
    }

    // ---- the game's routes ----

    public void route(String route, String params) {
        for (RouterInterceptor interceptor : RouterCompat.getInterceptors()) {
            if (interceptor.interceptOnEnter(route, params)) {
                return;
            }
        }
        try {
            JSONObject p = params == null || params.trim().isEmpty() ? new JSONObject() : JSON.parseObject(params);
            dispatch(route, params, p);
        } catch (Throwable t) {
            t.printStackTrace();
            sendCB2Unity(route, new BaseResult(-1, String.valueOf(t)));
        }
    }

    private void dispatch(String route, String params, JSONObject p) throws ReflectiveOperationException {
        switch (route) {
            case "papersdk://api/account/login":
            case "papersdk://api/account/youth/login":
                if (present(route, user, "user")) user.login();
                break;
            case "papersdk://api/account/logout":
                if (present(route, user, "user")) user.logout();
                break;
            case "papersdk://api/account/youth/phone/automatic/check":
                if (present(route, user, "user")) user.phoneAuth(0);
                break;
            case "papersdk://api/account/youth/phone/automatic/login":
                if (present(route, user, "user")) user.phoneAuth(p.containsKey("type") ? p.getIntValue("type") : 1);
                break;
            case "papersdk://api/account/migratedata":
                if (present(route, user, "user")) {
                    user.migrate(p.getString("account"), p.getString("pwd"), p.getIntValue("lastType"));
                }
                break;
            case "papersdk://api/account/bind/guest/ui":
                if (present(route, user, "user")) user.guestBindUi(p.getString("source"));
                break;
            case "papersdk://api/account/bind/realname/ui":
                if (present(route, user, "user")) user.realNameUi(p.getString("content"));
                break;
            case "papersdk://api/account/useragreement":
                if (present(route, user, "user")) user.onUserAgreementAgreed(p.getBooleanValue("agreed"));
                break;
            case "papersdk://api/account/submitdata":
                if (present(route, user, "user")) {
                    GameData gameData = p.toJavaObject(GameData.class);
                    GameUtil.getInstance().setGameData(gameData);
                    user.submitExtraData(gameData);
                }
                break;
            case "papersdk://api/account/login/ui/config":
                try {
                    uiConfigEntity = JSON.parseObject(params, UiConfigEntity.class);
                    sendCB2Unity(route, new BaseResult(0, ""));
                } catch (RuntimeException e) {
                    sendCB2Unity(route, new BaseResult(-1, e.getMessage()));
                }
                break;
            case "papersdk://api/pay/buy":
                if (present(route, pay, "pay")) {
                    PayData data = p.toJavaObject(PayData.class);
                    if (p.getBooleanValue("ui")) {
                        pay.payUI(data);
                    } else {
                        PCPay.getInstance().createOrder(data, pay.getChargeType(data));
                    }
                }
                break;
            case "papersdk://api/share":
                if (present(route, share, "share")) share.share(p.toJavaObject(ShareData.class));
                break;
            case "papersdk://api/share/follow":
                callShare(route, "follow", new Class<?>[]{int.class, String.class, String.class, String.class, String.class},
                        p.getIntValue("channel"), p.getString("sinaUrl"), p.getString("bid"), p.getString("sinaUid"),
                        p.getString("uid"));
                break;
            case "papersdk://api/share/wakeup":
                callShare(route, "openApp", new Class<?>[]{int.class, String.class}, p.getIntValue("type"),
                        p.getString("qqKey"));
                break;
            case "papersdk://api/share/install":
                callShare(route, "appInstall", new Class<?>[]{int.class}, p.getIntValue("type"));
                break;
            case PERMISSION_ROUTE:
                activity.requestPermissions(new String[]{p.getString("permission")}, PERMISSION_REQUEST);
                break;
            case "papersdk://api/cloudpush/tags":
                if (present(route, push, "push")) {
                    JSONArray tags = p.getJSONArray("tags");
                    String[] array = tags == null ? new String[0] : tags.toArray(new String[0]);
                    if ("remove".equals(p.getString("action"))) {
                        push.removeTag(array);
                    } else {
                        push.addTag(array);
                    }
                }
                break;
            default:
                sendCB2Unity(route, new BaseResult(-1, "unknown route"));
                break;
        }
    }

    /** follow, openApp and appInstall are no IShare members: the share plug-in answers them by name. */
    private void callShare(String route, String method, Class<?>[] types, Object... args)
            throws ReflectiveOperationException {
        if (!present(route, share, "share")) {
            return;
        }
        Method m;
        try {
            m = share.getClass().getMethod(method, types);
        } catch (NoSuchMethodException e) {
            sendCB2Unity(route, new BaseResult(-1, method + " not supported"));
            return;
        }
        try {
            m.invoke(share, args);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    private boolean present(String route, Object plugin, String role) {
        if (plugin == null) {
            sendCB2Unity(route, new BaseResult(-1, role + " plug-in absent: " + getConfig(role, "")));
            return false;
        }
        return true;
    }

    // ---- results to the game ----

    public void sendCB2Unity(String route, String json) {
        for (RouterInterceptor interceptor : RouterCompat.getInterceptors()) {
            if (interceptor.interceptOnResult(route, json)) {
                return;
            }
        }
        Callback callback = new Callback(route, json);
        synchronized (callbacks) {
            callbacks.add(callback);
            callbacks.notifyAll();
        }
        System.out.println(callback);
    }

    public void sendCB2Unity(String route, BaseResult result) {
        sendCB2Unity(route, JSON.toJSONString(result));
    }

    /** What the game got so far, in order. */
    public List<Callback> getCallbacks() {
        synchronized (callbacks) {
            return new ArrayList<>(callbacks);
        }
    }

    /** Waits up to timeoutMillis until the game has got more than count results; true if it has. */
    public boolean awaitCallbacks(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (callbacks) {
            while (callbacks.size() <= count) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                callbacks.wait(left);
            }
            return true;
        }
    }

    public void initCallback(int code, String msg) {
        sendCB2Unity("papersdk://api/init", new BaseResult(code, msg));
    }

    // ---- what the plug-ins ask ----

    public Activity getActivity() {
        return activity;
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        Activity a = activity;
        return a != null ? a : application;
    }

    /** The config's value; the system property "papersdk.plugins.<key>" sets one for a run or a test. */
    public String getConfig(String key, String defValue) {
        return System.getProperty("papersdk.plugins." + key, config.getProperty(key, defValue));
    }

    public int getAppId() {
        return Integer.parseInt(getConfig("appId", "0"));
    }

    public String getChannel() {
        return getConfig("channel", "");
    }

    public int getChannelInt() {
        return Integer.parseInt(getChannel());
    }

    public String getRegion() {
        return getConfig("region", "");
    }

    public String getAssembledRegion() {
        return getConfig("assembledRegion", "");
    }

    public boolean isDebugMode() {
        return Boolean.parseBoolean(getConfig("debug", "false"));
    }

    /** The server's config: only the login age limit, when the config names one. */
    public ServerConfig getServerConfig() {
        String min = getConfig("loginLimitAge.min", "");
        return min.isEmpty() ? null : new ServerConfig(new ServerConfig.LoginLimitAge(Integer.parseInt(min)));
    }

    /** What the game sent on papersdk://api/account/login/ui/config (null before). */
    public UiConfigEntity getUiConfigEntity() {
        return uiConfigEntity;
    }

    public AbsPay getPayPlugin() {
        return pay;
    }

    public IPush getPushPlugin() {
        return push;
    }

    /** The login-compat the config names (the core asks it whether a login is kept, and for its result). */
    public DefaultLoginCompat getLoginCompat() {
        return loginCompat;
    }

    public void addActivityLifeCycleListener(CommonActivityLifecycleListener listener) {
        listeners.add(listener);
    }

    public void addActivityLifecycleDelegate(ActivityLifecycleDelegate delegate) {
        delegates.add(delegate);
    }

    private final class Lifecycle implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
            PcActivityManager.setTopActivity(a);
            for (ActivityLifecycleDelegate delegate : delegates) {
                delegate.onResume(a);
            }
            for (CommonActivityLifecycleListener listener : listeners) {
                listener.onResume(a);
            }
        }

        @Override
        public void onActivityPaused(Activity a) {
            for (ActivityLifecycleDelegate delegate : delegates) {
                delegate.onPause(a);
            }
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            for (ActivityLifecycleDelegate delegate : delegates) {
                delegate.onDestroy(a);
            }
        }
    }
}
