/*
 * One cached thread pool for background work such as HttpUtil requests; it creates threads on
 * demand and reuses idle ones.
 */
package com.zalvotia.wd.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用线程池
 */
public class ThreadPoolUtil {

    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
