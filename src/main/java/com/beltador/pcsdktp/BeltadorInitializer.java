/*
 * Hooks the SDK into application startup and the router. onCreate registers lifecycle listeners,
 * installs an RxJava error handler that only prints, adds this object as a router interceptor and
 * starts the Douyin SDK. For the login UI config route, interceptOnEnter queues parsing of the
 * params on one worker thread and lets the call proceed. interceptOnResult holds back the first
 * result and queues a task on the same worker that waits for the parse, then sends either the
 * original content or an error. While a login auth screen is resumed, DeDup.LOGIN marks it until
 * its window detaches or the activity is destroyed.
 */
package com.beltador.pcsdktp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.LoginAuthActivity;
import com.mobile.auth.gatewayauth.activity.AuthWebVeiwActivity;
import com.beltador.compat.router.RouterCompat;
import com.beltador.compat.router.RouterInterceptor;
import com.beltador.compat.wrapper.WindowCallbackWrapper;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.DALREMEX;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.utils.Results;
import com.beltador.pcsdktp.compat.OneKeyLoginLifecycleCallbacks;
import com.beltador.pcsdktp.compat.UiConfig;
import com.beltador.pcsdktp.compat.dedup.DeDup;
import com.beltador.pcsdktp.douyin.DouyinSdk;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class BeltadorInitializer implements Application.ActivityLifecycleCallbacks, RouterInterceptor, ApplicationLCListener {
    /**
     * One thread, so each request's parse task, queued on enter, runs before its result task, and
     * the next request's parse only after that result is sent. The results it sends itself pass.
     */
    private volatile Thread worker;
    /**
     * The thread factory stores each new thread in worker, so interceptOnResult can tell when a
     * result is being sent from the executor itself.
     */
    private final Executor executor = Executors.newSingleThreadExecutor(r -> worker = new Thread(r));
    /**
     * Holds the parse failure for the result task to read; it is cleared after each result is
     * sent.
     */
    private volatile Throwable error = null;
    /**
     * Set by the parse task on success or failure and cleared by the result task, so each
     * request's result waits for its own parse.
     */
    private final AtomicBoolean finished = new AtomicBoolean(false);
    /**
     * Lets exactly one result per entered request be intercepted; compareAndSet picks the single
     * winner even if results arrive on several threads.
     */
    private final AtomicBoolean callbackConsumed = new AtomicBoolean();

    @Override
    public void onCreate(Application app) {
        app.registerActivityLifecycleCallbacks(this);
        app.registerActivityLifecycleCallbacks(new OneKeyLoginLifecycleCallbacks());
        // Without a handler, RxJava passes undeliverable errors to the thread's uncaught exception
        // handler; here they are only printed.
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                throwable.printStackTrace();
            }
        });
        RouterCompat.addInterceptor(this);
        DouyinSdk.onApplicationCreate(app);
    }

    @Override
    public boolean interceptOnEnter(final String route, final String params) {
        if ("papersdk://api/account/login/ui/config".equals(route)) {
            // Reopens the claim so that this request's result can be intercepted once.
            callbackConsumed.set(false);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any parse or setUiConfig failure is caught and kept in error rather than
                        // thrown on the worker.
                        final UiConfig uiConfig = JSON.parseObject(params, UiConfig.TYPE);
                        BeltadorSDK.setUiConfig(uiConfig);
                        error = null;
                    } catch (Throwable e) {
                        error = e;
                    }
                    // Set after error is written in both branches, so the result task sees the
                    // final error value once it sees finished.
                    finished.set(true);
                }
            });
        }
        // Returning false lets the request carry on normally while the parse runs in the
        // background.
        return false;
    }

    @Override
    public boolean interceptOnResult(final String route, final String routeContent) {
        if ("papersdk://api/account/login/ui/config".equals(route)) {
            // Once this request's result has been claimed, later results pass through untouched.
            if (Thread.currentThread() == worker || !callbackConsumed.compareAndSet(false, true)) return false;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // 等待界面配置解析完成
                    while (!finished.get()) {
                    }
                    PGLog.d(String.format("%s intercept finish", route));
                    if (error != null) {
                        // A failed parse replaces the real result with code -4 and the exception's
                        // message.
                        DALREMEX.getInstance().sendCB2Unity(route, Results.error(-4, error.getMessage()));
                    } else {
                        // This send comes from the worker thread, so the worker check above passes
                        // it through instead of intercepting it again.
                        DALREMEX.getInstance().sendCB2Unity(route, routeContent);
                    }
                    // 重设回来方便后续接口复用
                    finished.set(false);
                    error = null;
                }
            });
            // Returning true withholds the original result; the queued task delivers it later.
            return true;
        }
        return false;
    }

    @Override
    public void attachBaseContext(Context context) {

    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(final Activity activity) {
        Class<? extends Activity> clz = activity.getClass();
        // Exact class comparison, so subclasses of these login activities are not marked.
        if (clz == LoginAuthActivity.class ||
                clz == AuthWebVeiwActivity.class ||
                clz == com.cmic.sso.sdk.view.LoginAuthActivity.class
        ) {
            DeDup.LOGIN.remark(activity);
            Window window = activity.getWindow();
            // The wrapper keeps the existing window callback and adds unmarking when the window
            // detaches.
            window.setCallback(new WindowCallbackWrapper(window.getCallback()) {
                @Override
                public void onDetachedFromWindow() {
                    DeDup.LOGIN.unRemark(activity);
                    super.onDetachedFromWindow();
                }
            });
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Unmarked here as well, so the mark is dropped on destroy even if the detach callback was
        // never installed.
        DeDup.LOGIN.unRemark(activity);
    }

}
