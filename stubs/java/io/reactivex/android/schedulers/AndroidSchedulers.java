/*
 * Stand-in for RxAndroid's io.reactivex.android.schedulers.AndroidSchedulers: mainThread() is a Scheduler that
 * posts its work to the main Looper.
 */
package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public final class AndroidSchedulers {
    private static final Scheduler MAIN_THREAD = Schedulers.from(command -> {
        if (!new Handler(Looper.getMainLooper()).post(command)) {
            throw new java.util.concurrent.RejectedExecutionException("main looper is quitting");
        }
    });

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
