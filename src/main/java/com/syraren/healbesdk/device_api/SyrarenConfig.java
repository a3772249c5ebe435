/*
 * Holds size and reconnect-delay constants, plus the RxJava schedulers that scanning, connection,
 * work and scenario code run on, with a shared default set.
 */
package com.syraren.healbesdk.device_api;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

public interface SyrarenConfig {

    int BLOCK_SIZE = 20;
    int BLOCKED_SIZE = 500;

    long DELAY_BEFORE_RECONNECT = 1000;
    long LONG_DELAY_BEFORE_RECONNECT = 3000;

    /**
     * Caps how many entities fit in one transfer: size 10 gives min(50, 20) = 20, and size 100
     * gives 5. Size 0 throws ArithmeticException on the division.
     */
    static int entityCount(int entitySize) {
        return Math.min(BLOCKED_SIZE/entitySize, BLOCK_SIZE);
    }

    Scheduler scanScheduler();
    Scheduler connectionScheduler();
    Scheduler workScheduler();
    Scheduler scenarioScheduler();

    SyrarenConfig DEFAULT_CONFIG = new DefaultConfig();

    class DefaultConfig implements SyrarenConfig {
        /**
         * Each scheduler wraps its own single-thread executor, so tasks on one scheduler run one
         * at a time, in order.
         */
        private final Scheduler workEx = Schedulers.from(Executors.newSingleThreadExecutor());
        private final Scheduler connEx = Schedulers.from(Executors.newSingleThreadExecutor());
        private final Scheduler scenarioEx = Schedulers.from(Executors.newSingleThreadExecutor());

        DefaultConfig() {
        }

        @Override public Scheduler scanScheduler() {
            return AndroidSchedulers.mainThread();
        }

        @Override public Scheduler connectionScheduler() {
            return connEx;
        }

        @Override public Scheduler workScheduler() {
            return workEx;
        }

        @Override
        public Scheduler scenarioScheduler() {
            return scenarioEx;
        }
    }
}
