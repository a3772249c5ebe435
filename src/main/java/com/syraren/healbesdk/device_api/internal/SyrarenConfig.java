/*
 * Supplies block-size constants, reconnect delays and the schedulers for scanning, connection,
 * work and scenarios. DEFAULT_CONFIG runs scanning on the Android main thread. It gives each other
 * role its own single-thread executor, so tasks within one role run one at a time, in submission
 * order, without blocking the other roles.
 */
package com.syraren.healbesdk.device_api.internal;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public interface SyrarenConfig {
    int BLOCK_SIZE = 20;

    int BLOCKED_SIZE = 500;

    /**
     * Returns how many entities of the given size fit into {@link #BLOCKED_SIZE} bytes, at most {@link #BLOCK_SIZE}.
     * @param entity size.
     * @return count entity for block.
     */
    static int entityCount(int entity) {
        // For example, entity size 8 gives min(62, 20) = 20, and size 100 gives min(5, 20) = 5. A
        // size of 0 throws ArithmeticException from the integer division.
        return Math.min(BLOCKED_SIZE / entity, BLOCK_SIZE);
    }


    /**
     * A single shared instance, so its three executors are created once and reused by everyone who
     * uses the default.
     */
    SyrarenConfig DEFAULT_CONFIG = new DefaultConfig();

    Scheduler scanScheduler();
    Scheduler connectionScheduler();


    Scheduler workScheduler();
    Scheduler scenarioScheduler();

    long DELAY_BEFORE_RECONNECT = 1000;
    long LONG_DELAY_BEFORE_RECONNECT = 3000;


    class DefaultConfig implements SyrarenConfig {
        private final Scheduler workEx = Schedulers.from(Executors.newSingleThreadExecutor());
        private final Scheduler connEx = Schedulers.from(Executors.newSingleThreadExecutor());
        private final Scheduler scenarioEx = Schedulers.from(Executors.newSingleThreadExecutor());

        DefaultConfig() {}

        @Override
        public Scheduler scanScheduler() {
            return AndroidSchedulers.mainThread();
        }

        @Override
        public Scheduler connectionScheduler() {
            return connEx;
        }

        @Override
        public Scheduler workScheduler() {
            return workEx;
        }

        @Override
        public Scheduler scenarioScheduler() {
            return scenarioEx;
        }
    }
}
