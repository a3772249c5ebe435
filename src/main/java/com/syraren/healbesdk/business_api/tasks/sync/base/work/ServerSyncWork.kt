/*
 * Runs one server synchronisation pass over nine schedules, built once at construction from the
 * context, device client, server client and sync period. In execute, it first asks each schedule
 * for its sync condition and advances progress by one per schedule. It then keeps only the
 * conditions that allow syncing and totals their record counts. Finally it calls download on each
 * allowed schedule, measuring progress steps against that total. The state subject moves to
 * COUNTING_SERVER before the first phase and to SYNC_SERVER before the second.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.work

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.anxietyServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.fullSummaryServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.perMealServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.resyncRangesServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.shortSummaryServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.sleepEventsOldServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.sleepEventsServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.sleepInfoServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.userPressureServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.AnxietyServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.FullSummaryServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.PerMealServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.ResyncRangesServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.ShortSummaryServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.SleepEventsOldServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.SleepEventsServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.SleepInfoServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.server.UserPressureServerSchedule
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord

import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

import kotlin.Pair
import kotlin.reflect.KClass

internal class ServerSyncWork(
        context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient,
        private val stateBehaviorSubject: BehaviorSubject<SyncState>,
        progressSubject: BehaviorSubject<Pair<Int, Int>>,
        scheduler: Scheduler,
        syncPeriod: Long
) : SyncWork(context, syrarenClient, progressSubject, scheduler) {

    /**
     * Keyed by schedule class so that a condition's mScheduleClass can find its schedule again in
     * the download phase; mapOf keeps insertion order, so conditions are gathered and downloads
     * run in the order listed below.
     */
    private val serverTasks: Map<KClass<*>, ServerSchedule<out NetworkRecord, out DatabaseEntity>>

    init {
        serverTasks = mapOf(
                ShortSummaryServerSchedule::class to shortSummaryServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                ResyncRangesServerSchedule::class to resyncRangesServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                FullSummaryServerSchedule::class to fullSummaryServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                PerMealServerSchedule::class to perMealServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                AnxietyServerSchedule::class to anxietyServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                SleepEventsServerSchedule::class to sleepEventsServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                SleepEventsOldServerSchedule::class to sleepEventsOldServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                SleepInfoServerSchedule::class to sleepInfoServerSchedule(context, syrarenClient, serverClient, syncPeriod),
                UserPressureServerSchedule::class to userPressureServerSchedule(context, syrarenClient, serverClient, syncPeriod)
        )
    }

    /**
     * Skips the whole pass when ConnectionTool reports no connection; SyncWork checks this at
     * subscription time, before execute runs.
     */
    override fun skipTask(): Boolean {
        return !ConnectionTool.isConnected
    }

    override fun execute() {
        try {
            // 1. Get how much data to sync from server
            stateBehaviorSubject.onNext(SyncState.COUNTING_SERVER)
            // Progress must start from zero because postProgress adds each step to the current
            // count. With nine schedules, each condition call adds one, so after three calls
            // progress is 3 of 9, about 33%.
            resetProgress()
            log("Getting info about server tasks")
            val serverSyncConditions = serverTasks.keys.asSequence()
                    .mapNotNull { serverTasks[it] }
                    .mapNotNull { task ->
                        postProgress(1, serverTasks.size)
                        // Blocks the executing thread until the schedule reports its condition.
                        // Any null result is dropped by mapNotNull. An error jumps to the catch,
                        // so later schedules are neither counted nor synced.
                        task.syncCondition().blockingGet()
                    }.toList()

            // 2. Check what to sync
            log("Counting recs for sync")
            val syncTasks = allowed(serverSyncConditions)
            // Total of recordsToSync over allowed conditions only, used as the denominator for
            // every download progress step; for example, two allowed tasks with 30 and 70 records
            // give 100.
            val allRecords = syncTasks.asSequence()
                    .map { it.recordsToSync }
                    .sum()
            log("\t-- all server tasks --")
            info(serverSyncConditions)
            log("\t-- allowed server tasks --")
            info(syncTasks)

            // 3. Synchronize
            stateBehaviorSubject.onNext(SyncState.SYNC_SERVER)
            // Reset again so that download steps are counted from zero rather than on top of the
            // counting phase's total.
            resetProgress()
            log("Sync health data with server")
            syncTasks.forEach {
                // Finds each allowed condition's schedule by its class; the lambda passes each
                // reported step to postProgress, which adds it to the running count out of
                // allRecords.
                serverTasks[it.mScheduleClass]?.download({ progressStep ->
                    postProgress(progressStep, allRecords.toInt())
                })
            }
        } catch (e: Throwable) {
            // Any failure, including one from a blocking call, is only logged, so execute returns
            // normally and the Completable from executeWork completes instead of erroring.
            log(e)
        } finally {
            log("sync done")
        }
    }

}
