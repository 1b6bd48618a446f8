package com.syvolin.snssdk.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool of the SDK's own for media work (thumbnails, watermarks), so it does not queue
 * behind the app's AsyncTasks.
 */
public class CustomerAsycTask {

    private static final int CORE = Math.max(2, Runtime.getRuntime().availableProcessors());

    public static final Executor CUSTOM_THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE, CORE,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
}
