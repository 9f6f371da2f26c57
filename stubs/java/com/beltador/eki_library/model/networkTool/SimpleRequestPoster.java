/*
 * Stand-in for the game SDK's request helper (com.beltador.eki_library): subscribes on a worker thread and delivers
 * the result or the error on the main thread (through a Handler on the main looper).
 */
package com.beltador.eki_library.model.networkTool;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public final class SimpleRequestPoster {
    private SimpleRequestPoster() {
    }

    public static <T> void commit(Flowable<T> request, Consumer<T> onResult, Consumer<Throwable> onError) {
        Handler main = new Handler(Looper.getMainLooper());
        request.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.from(main::post))
                .subscribe(onResult, onError);
    }
}
