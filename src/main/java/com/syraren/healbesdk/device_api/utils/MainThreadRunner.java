/*
 * Runs work on the Android main thread: run(Runnable) posts the task and returns at once, while
 * run(Callable) blocks the caller until the Boolean result arrives.
 */
package com.syraren.healbesdk.device_api.utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.Callable;

public class MainThreadRunner {

    public static void run(Runnable r) {
        AndroidSchedulers.mainThread().scheduleDirect(r);
    }

    /**
     * blockingGet rethrows any exception the callable throws.
     */
    public static boolean run(Callable<Boolean> callable) {
        return Single.fromCallable(callable)
                .subscribeOn(AndroidSchedulers.mainThread())
                .blockingGet();
    }
}
