/*
 * Holds SDK-wide constants and the interface through which SDK code gets its RxJava schedulers, a
 * coroutine dispatcher and the minimum battery level for flashing. The nested Default class backs
 * these with static thread pools that are created once when the class loads, so every Default
 * instance returns the same pools. Its dispatcher wraps the data scheduler, so coroutine work and
 * Rx work sent there share one pool.
 */
package com.syraren.healbesdk.business_api;

import com.syraren.healbesdk.business_api.util.DefaultThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.rx2.RxSchedulerKt;

/**
 * SdkConfiguration constant list . .............................................................
 */
public interface SdkConfiguration {
    String DEFAULT_PIN_CODE = "000000";
    String DATA_SCHEDULER = "com.healbesdk:data";
    String TASKS_SCHEDULER = "com.healbesdk:tasks";
    /**
     * 5 * 60 * 1000 = 300000 ms, or five minutes; SyrarenSdk.Configuration uses it as the default
     * sync period.
     */
    long DELAY_SYNC_TASK = 5 * 60 * 1000l;
    Long MIN_API_VERSION = 538379049l;
    /**
     * Shared instance; SyrarenSdk.init runs its setup on this instance's data scheduler.
     */
    Default DEFAULT = new Default();

    Scheduler getDataScheduler();

    Scheduler getTasksScheduler();

    CoroutineDispatcher getDataDispatcher();

    int getMinBatteryLevelForFlashing();

    class Default implements SdkConfiguration {
        private static final int MAX_DATA_THREADS = 15;
        private static final int MAX_TASKS_THREADS = 5;

        /**
         * Fixed pool of 15 threads shared by all Default instances; work beyond 15 concurrent jobs
         * waits in the pool's queue.
         */
        private static final Scheduler dataSch =
                Schedulers.from(Executors.newFixedThreadPool(MAX_DATA_THREADS, new DefaultThreadFactory("healbesdk-data-thread-")));
        private static final Scheduler tasksSch =
                Schedulers.from(Executors.newFixedThreadPool(MAX_TASKS_THREADS, new DefaultThreadFactory("healbesdk-tasks-thread-")));
        /**
         * Built on dataSch, so coroutines dispatched here run on the same 15 data threads.
         */
        private static final CoroutineDispatcher dataDispatcher = RxSchedulerKt.asCoroutineDispatcher(dataSch);

        private static final int MIN_BATTERY_LEVEL_FOR_FLASHING = 11;

        @Override
        public Scheduler getDataScheduler() {
            return dataSch;
        }

        @Override
        public Scheduler getTasksScheduler() {
            return tasksSch;
        }

        @Override
        public CoroutineDispatcher getDataDispatcher() {
            return dataDispatcher;
        }

        @Override
        public int getMinBatteryLevelForFlashing() {
            return MIN_BATTERY_LEVEL_FOR_FLASHING;
        }
    }
}
