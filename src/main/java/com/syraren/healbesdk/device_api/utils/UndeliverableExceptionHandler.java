/*
 * Handler for RxJava errors: it logs an UndeliverableException and passes any other throwable to
 * the current thread's uncaught-exception handler.
 */
package com.syraren.healbesdk.device_api.utils;

import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;

import timber.log.Timber;

public class UndeliverableExceptionHandler implements Consumer<Throwable> {
    /**
     * Does nothing, so only the Timber call logs.
     */
    static void log(String msg) {
    }

    @Override
    public void accept(Throwable e) {
        if (e instanceof UndeliverableException) {
            log("UndeliverableException received: " + e);
            Timber.e(e);
        } else {
            // Passing other errors on lets them reach the thread's uncaught-exception handler.
            Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
