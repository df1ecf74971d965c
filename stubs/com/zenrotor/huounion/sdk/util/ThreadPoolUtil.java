/*
 * Stand-in for the union SDK host's background executor.
 */
package com.zenrotor.huounion.sdk.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolUtil {

    private static final ThreadPoolUtil instance = new ThreadPoolUtil();

    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static ThreadPoolUtil getInstance() {
        return instance;
    }

    public <T> Future<T> execute(Callable<T> callable) {
        return executor.submit(callable);
    }
}
