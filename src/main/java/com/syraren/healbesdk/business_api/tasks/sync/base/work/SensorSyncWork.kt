/*
 * Synchronizes archived data from a connected sensor in two phases, counting and then downloading,
 * across a fixed set of per-data-type schedules. execute first keeps the schedules enabled for the
 * client's feature checker. It asks each of them for a sync condition for the current sensor id
 * and sums the record counts of the conditions that allow syncing. It then calls download on the
 * schedule matching each allowed condition while the client stays READY, reporting progress
 * against that total. Any error in either phase other than EmptyBodyException sets sensorError,
 * and a set flag makes execute end by throwing SyncNotFinishedException.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.work

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.SyncNotFinishedException
import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.business_api.tasks.sync.current.FullSummaryCurrentSchedule
import com.syraren.healbesdk.business_api.tasks.sync.current.fullSummaryCurrentSchedule
import com.syraren.healbesdk.business_api.tasks.sync.current.SleepInfoCurrentSchedule
import com.syraren.healbesdk.business_api.tasks.sync.current.sleepInfoCurrentSchedule
import com.syraren.healbesdk.business_api.tasks.sync.resync.ResyncShortSummarySchedule
import com.syraren.healbesdk.business_api.tasks.sync.resync.resyncShortSummarySchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.FullSummarySensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.fullSummarySensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.MinuteRecordsSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.minuteRecordsSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.PerMealSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.perMealSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.ShortSummaryEx4SensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.ShortSummarySensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.shortSummarySensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.SleepDetailedSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.sleepDetailedSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.SleepEventOldSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.sleepEventOldSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.SleepEventSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.sleepEventSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.SleepInfoSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.sleepInfoSensorSchedule
import com.syraren.healbesdk.business_api.tasks.sync.sensor.SystemEventEx2SensorSchedule
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.exceptions.EmptyBodyException
import com.syraren.healbesdk.serverApi.ServerClient

import io.reactivex.Scheduler
import io.reactivex.subjects.BehaviorSubject

import kotlin.reflect.KClass

import timber.log.Timber

/**
 * Only stateBehaviorSubject is kept as a property. serverClient and startTime are used only to
 * build sensorTasks, while context and syrarenClient also go to SyncWork along with
 * progressSubject and scheduler.
 */
internal class SensorSyncWork(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    private val stateBehaviorSubject: BehaviorSubject<SyncState>,
    progressSubject: BehaviorSubject<Pair<Int, Int>>,
    scheduler: Scheduler,
    startTime: Long
) : SyncWork(context, syrarenClient, progressSubject, scheduler) {

    /**
     * Cleared at the start of each execute and set by any failure other than EmptyBodyException.
     * Callers can read it after execute, but only this class can change it.
     */
    var sensorError: Boolean = false
        private set

    /**
     * Holds one schedule per data type, each built with the same context, clients and startTime.
     * Each is keyed by its own class so that a sync condition's mScheduleClass can find its
     * schedule. mapOf keeps insertion order, so conditions are gathered and downloads run in the
     * order listed here.
     */
    private val sensorTasks : Map<KClass<out SensorIdSchedule<out HBSensorEntity>>, SensorIdSchedule<out HBSensorEntity>> =
        mapOf(
            ResyncShortSummarySchedule::class to resyncShortSummarySchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            FullSummarySensorSchedule::class to fullSummarySensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            FullSummaryCurrentSchedule::class to fullSummaryCurrentSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            ShortSummarySensorSchedule::class to shortSummarySensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            ShortSummaryEx4SensorSchedule::class to ShortSummaryEx4SensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            PerMealSensorSchedule::class to perMealSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            SleepEventSensorSchedule::class to sleepEventSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            SleepInfoSensorSchedule::class to sleepInfoSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            SleepInfoCurrentSchedule::class to sleepInfoCurrentSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            SleepDetailedSensorSchedule::class to sleepDetailedSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            SleepEventOldSensorSchedule::class to sleepEventOldSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            SystemEventEx2SensorSchedule::class to SystemEventEx2SensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            ),
            MinuteRecordsSensorSchedule::class to minuteRecordsSensorSchedule(
                context,
                syrarenClient,
                serverClient,
                startTime
            )
        )

    /**
     * Skips when the client is not READY or has an empty sensor id. execute repeats the check with
     * isBlank, so an id made only of spaces passes here but makes execute return early.
     */
    override fun skipTask() = syrarenClient.lastStateSync() != ClientState.READY || syrarenClient.sensorId.isEmpty()

    override fun execute() {
        try {
            // Reset so that a failure from an earlier run does not make this run throw.
            sensorError = false

            log("Getting info about sensor tasks")

            // Returning here still runs the finally block, which with sensorError false only logs
            // "sensor sync done".
            if (syrarenClient.lastStateSync() != ClientState.READY || syrarenClient.sensorId.isBlank()) {
                return
            }

            log("HB counting started")
            stateBehaviorSubject.onNext(SyncState.COUNTING_SENSOR)
            resetProgress()

            log("\t-- ${syrarenClient.featureChecker}")

            //создаем карту тасок с сенсора
            log("\t-- all schedulers --")
            // Looking each key up again yields the same schedules as the map's values, in
            // declaration order. Only those whose isEnabled accepts the client's featureChecker
            // are kept, and each decision is logged.
            val schedulers = sensorTasks
                .mapNotNull { sensorTasks[it.key] }
                .filter {
                    val isEnables = it.isEnabled(syrarenClient.featureChecker)
                    log("scheduler ${it.javaClass.simpleName} enabled: $isEnables")
                    isEnables
                }

            //итерируемся по ним
            val conditions = schedulers
                .map { scheduler ->
                    postProgress(1, schedulers.size)

                    // postProgress is called once per enabled schedule, with 1 and the count of
                    // enabled schedules, before its query. blockingGet waits on this thread, so
                    // the schedules are queried one after another. A null result is dropped by
                    // filterNotNull, and an error thrown here goes to the catch block.
                    scheduler.syncCondition(syrarenClient.sensorId).blockingGet()
                }
                .filterNotNull()
                .toList()

            //Считаем количество записей с сенсора
            log("Counting recs for sync")
            // Only conditions that allow syncing are counted. For example, conditions with
            // allowSync true, false, true and recordsToSync 10, 5, 20 give a total of 30, which is
            // the second value passed to postProgress during downloads.
            val totalRecordsFromSensor = conditions
                    .filter { it.allowSync }
                    .asSequence()
                    .map { it.recordsToSync }
                    .sum()

            log("\t-- all sensor new data tasks --")
            info(conditions)

            log("\t-- allowed sensor tasks --")
            // These same allowed conditions drive the download phase, so the total above and the
            // downloads cover the same set.
            val allowedSchedulers = conditions
                    .filter { it.allowSync }
            info(allowedSchedulers)

            //Стартуем скачивание данных с сенсора
            stateBehaviorSubject.onNext(SyncState.SYNC_SENSOR)
            // Progress is reset so that the download phase reports against the record total rather
            // than the schedule count used while counting.
            resetProgress()
            log("HB downloading started")
            log("Sync archive data with sensor")


            //итерируемся по разрешённым условиям, запуская для каждого из них процесс скачивания
            allowedSchedulers.forEach { condition ->
                if (syrarenClient.lastStateSync() == ClientState.READY) {
                    // The client state is checked before each download, so if the client leaves
                    // READY mid-run, the remaining conditions are skipped without marking an
                    // error. A condition whose mScheduleClass has no entry in sensorTasks is
                    // skipped silently by the safe call.
                    sensorTasks[condition.mScheduleClass]
                        ?.download(condition, { postProgress(it, totalRecordsFromSensor.toInt()) }, {
                            // EmptyBodyException is treated as no data rather than a failure. Any
                            // other error reported here is logged and marks the sync as
                            // incomplete, and the callback itself does not leave the forEach.
                            if (it !is EmptyBodyException) {
                                sensorError = true
                                Timber.e(it)
                            }
                        })
                }
            }

        } catch (t: Throwable) {
            // Catches anything thrown while counting or downloading, so execute itself throws only
            // from the finally block. EmptyBodyException again does not count as a failure.
            if(t !is EmptyBodyException){
                sensorError = true
            }
            log(t)
        } finally {
            // Runs after every path, including the early return. When sensorError is set,
            // SyncNotFinishedException is what execute throws, and the Throwable already swallowed
            // by the catch block is only logged, not rethrown.
            if (sensorError) {
                log("sensor sync not full, will be restarted")
                throw SyncNotFinishedException()
            } else {
                log("sensor sync done")
            }
        }
    }
}
