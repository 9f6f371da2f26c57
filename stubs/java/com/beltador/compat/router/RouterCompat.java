/* Stand-in for the game SDK core's router (com.beltador.compat): the interceptors DALREMEX asks on every route and result. */
package com.beltador.compat.router;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RouterCompat {
    private static final List<RouterInterceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private RouterCompat() {
    }

    public static void addInterceptor(RouterInterceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    public static List<RouterInterceptor> getInterceptors() {
        return INTERCEPTORS;
    }
}
