/*
 * Stand-in for the Bytedance game union SDK's entry point GBCommonSDK: onCreate and init record the application and
 * the game activity (init answers success once onCreate has given the application, else fails); getService hands
 * out the union (account) service.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.optional.union.api.IUnionService;

public class GBCommonSDK {
    private static volatile Application sApplication;
    private static volatile Activity sGameActivity;
    private static volatile boolean sInitialized;

    public static void onCreate(Application application) {
        sApplication = application;
    }

    public static void init(Activity activity, InitCallback callback) {
        if (sApplication == null) {
            callback.onFailed(-1, "GBCommonSDK.onCreate was not called");
            return;
        }
        sGameActivity = activity;
        sInitialized = true;
        callback.onSuccess();
    }

    public static void setGameActivity(Activity activity) {
        sGameActivity = activity;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static Activity getGameActivity() {
        return sGameActivity;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        if (service == IUnionService.class) {
            return (T) IUnionService.INSTANCE;
        }
        return null;
    }
}
