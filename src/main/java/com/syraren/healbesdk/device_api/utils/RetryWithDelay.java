/*
 * Function for retryWhen. Each error from the source raises a counter, and the source is then
 * either subscribed again after a fixed delay or the error is passed on once the limit is reached.
 * A limit of -1 means it retries without end.
 */
package com.syraren.healbesdk.device_api.utils;

import android.annotation.SuppressLint;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

public class RetryWithDelay implements Function<Observable<? extends Throwable>, Observable<?>> {

    private final int maxRetries;
    private final long retryDelayMillis;
    /**
     * The counter is never reset, so one instance shares its count across every subscription that
     * uses it.
     */
    private int retryCount;

    public RetryWithDelay(final int maxRetries, final long retryDelayMillis) {
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    public RetryWithDelay(final long retryDelayMillis) {
        this.maxRetries = -1;
        this.retryDelayMillis = retryDelayMillis;
        this.retryCount = 0;
    }

    @Override
    @SuppressLint("RxDefaultScheduler")
    public Observable<?> apply(final Observable<? extends Throwable> attempts) {
        return attempts
                .flatMap(new Function<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> apply(final Throwable throwable) {
                        // The check comes after the counter is raised, so with maxRetries 3 the
                        // first and second errors are retried and the third is passed on, and with
                        // 0 the first error is passed on.
                        if (++retryCount >= maxRetries && maxRetries != -1) {
                                    return Observable.error(throwable);
                                }
                        // The timer's single value makes retryWhen subscribe to the source again
                        // after the delay.
                        return Observable.timer(retryDelayMillis,
                                TimeUnit.MILLISECONDS);
                    }
                });
    }
}
