/*
 * Runs a subclass's execute() again and again on a private single-thread scheduler. start
 * subscribes to the deferred execute, delays each completion by the configured milliseconds and
 * then resubscribes; the first run begins at once. Each instance owns its own thread, so the runs
 * of one task never overlap, and subclasses use getScheduler to keep their follow-up work on that
 * thread.
 */
package com.syraren.healbesdk.business_api.tasks;

import android.content.Context;

import com.syraren.healbesdk.device_api.SyrarenClient;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

abstract class BaseTask {

    private final Scheduler scheduler = Schedulers.from(Executors.newSingleThreadExecutor());
    private final Context context;
    private final SyrarenClient syrarenClient;
    private final long delay;

    private Disposable taskSub;

    public BaseTask(Context context, SyrarenClient syrarenClient, long delay) {
        this.context = context;
        this.syrarenClient = syrarenClient;
        this.delay = delay;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public void start() {
        Timber.tag("TASKS").d("%s started", this.getClass().getName());
        // Disposing the earlier loop keeps only one loop alive when start is called twice.
        if (taskSub != null) {
            taskSub.dispose();
        }
        // repeatUntil(() -> false) never stops by itself, so only dispose or an error ends the
        // loop; an error is logged, there is no further repetition, and isStarted then reports
        // false.
        taskSub = synchronize()
                .subscribeOn(scheduler)
                .delay(delay, TimeUnit.MILLISECONDS, scheduler)
                .observeOn(scheduler)
                .repeatUntil(() -> false)
                .subscribe(() -> {}, e -> Timber.tag("TASKS").e(e, "%s job failed, %s", this.getClass().getName(), e.getMessage()));

    }

    public void stop() {
        Timber.tag("TASKS").d("%s stopped", this.getClass().getName());
        if (taskSub != null) {
            taskSub.dispose();
        }
    }

    public void restart() {
        stop();
        start();
    }

    public boolean isStarted() {
        return taskSub != null && !taskSub.isDisposed();
    }

    protected Completable synchronize() {
        // The deferral calls execute afresh on each repetition, so every cycle builds new streams
        // that read the current state.
        return Completable.defer(this::execute);
    }

    protected abstract Completable execute();

    public Context getContext() {
        return context;
    }

    public SyrarenClient getSyrarenClient() {
        return syrarenClient;
    }
}
