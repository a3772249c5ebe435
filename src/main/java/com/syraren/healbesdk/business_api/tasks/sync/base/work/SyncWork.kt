/*
 * Base for sync work units: subclasses supply skipTask and execute, and this class wraps them in a
 * Completable on the given scheduler and offers shared helpers for cumulative progress, condition
 * filtering and tagged logging.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.work

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.Schedule
import com.syraren.healbesdk.device_api.SyrarenClient

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

import kotlin.Pair

import timber.log.Timber

internal abstract class SyncWork(
        val context: Context,
        val syrarenClient: SyrarenClient,
        private val progressSubject: BehaviorSubject<Pair<Int, Int>>,
        private val scheduler: Scheduler
) {

    protected fun resetProgress() {
        progressSubject.onNext(Pair(0, 1))
    }

    protected fun postProgress(step: Int, max: Int) {
        // Progress is cumulative: the step is added to the last emitted count, or to 0 when the
        // subject has no value yet. A max of 0 is treated as 1 so the percentage never divides by
        // zero. Example: last (40, 200) plus step 10 emits (50, 200), logged as 25%.
        val current = progressSubject.value ?: Pair(0x0, 0x1)
        val progress = 100f * (current.first + step) / (max.takeIf { it != 0 } ?: 0x1)
        log("progress: $progress all: $max current: ${current.first + step}")
        // Overshoot past 100% is only reported; the pair is still emitted unchanged.
        if (progress > 100f) Timber.tag("ContentValues").wtf("postProgress: progress greater than 100 in work ${javaClass.simpleName}")
        progressSubject.onNext(Pair(current.first + step, max))
    }

    protected fun <T : Schedule> allowed(conditions: List<SyncCondition<out T>>): List<SyncCondition<out T>> = conditions.filter { it.allowSync }

    protected fun <T : Schedule> info(conditions: List<SyncCondition<out T>>) {
        conditions.forEach { log("${it.mScheduleClass.simpleName} ${it.recordsToSync} records will sync") }
    }

    protected fun log(format: String, vararg args: Any?) = Timber.tag(javaClass.simpleName).d(format, *args)

    protected fun log(e: Throwable) = Timber.e("%s %s", e.javaClass.simpleName, e.message)

    fun executeWork() = Completable
            .defer {
                // defer makes skipTask run at each subscription, not when executeWork is called; a
                // skipped run completes without calling execute.
                if (skipTask()) {
                    Completable.complete()
                } else {
                    Completable
                            .fromAction { execute() }
                            .subscribeOn(scheduler)
                }
            }
            .observeOn(scheduler)

    protected abstract fun skipTask(): Boolean

    protected abstract fun execute()

}
