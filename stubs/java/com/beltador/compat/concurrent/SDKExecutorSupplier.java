/* Stand-in for the game SDK core's thread pools (com.beltador.compat). */
package com.beltador.compat.concurrent;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SDKExecutorSupplier {
    private static final SDKExecutorSupplier INSTANCE = new SDKExecutorSupplier();
    private final ExecutorService background = Executors.newCachedThreadPool();

    private SDKExecutorSupplier() {
    }

    public static SDKExecutorSupplier getInstance() {
        return INSTANCE;
    }

    public Executor forBackgroundTasks() {
        return background;
    }
}
