/*
 * Runs runnables on one shared cached pool, which reuses idle threads and starts new ones when all
 * are busy. Its threads are daemons named "TaskExecutor", so they do not keep the JVM alive.
 */
package com.template.util.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TaskExecutor");
        t.setDaemon(true);
        return t;
    });

    public static void runInPoolThread(Runnable r) {
        POOL.execute(r);
    }
}
