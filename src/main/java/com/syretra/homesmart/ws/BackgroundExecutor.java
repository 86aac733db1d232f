package com.syretra.homesmart.ws;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Process-wide pool that runs the requesters off the calling thread. Several may run at once.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    private final ExecutorService executorService = Executors.newCachedThreadPool();

    private BackgroundExecutor() {
    }

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    /**
     * Queues the runnable and returns at once.
     */
    public void execute(Runnable runnable) {
        executorService.execute(runnable);
    }
}
