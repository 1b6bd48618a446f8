/*
 * Holds one shared cached thread pool that creates threads on demand and reuses idle ones.
 */
package com.syvolin.car.camera.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExcutorServiceManager {
    public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
}
