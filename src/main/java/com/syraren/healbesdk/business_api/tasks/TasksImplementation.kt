/*
 * Runs a wristband's background tasks (full sync, weight sync, firmware check, sensor and heart
 * rate, user sync) and shares their state through BehaviorSubjects, which are handed to the task
 * constructors so tasks push values and callers read the latest one. startTasks runs start() on a
 * private single-thread scheduler. start() launches sync and weight sync, publishes the stored
 * service info and subscribes once to client states and network connectivity. Those subscriptions
 * start or stop the other tasks as the wristband connects or drops. stopTasks stops every task and
 * clears those subscriptions so a later start can subscribe again.
 */
package com.syraren.healbesdk.business_api.tasks

import android.annotation.SuppressLint
import android.content.Context

import com.syraren.healbesdk.business_api.LogsDelegate
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.SessionClient
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.business_api.tasks.entity.SyncState
import com.syraren.healbesdk.business_api.tasks.entity.TasksState
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.math.roundToInt

import timber.log.Timber

class TasksImplementation(
    context: Context,
    private val syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    logsDelegate: LogsDelegate,
    sessionClient: SessionClient,
    private val syncInitialPeriod: Long,
    syncPeriod: Long
) : Tasks {

    /**
     * Starts as EMPTY, so firstOrError in checkFirmwareAvailable always finds a value; the
     * firmware check task writes to it as well.
     */
    val subjectFirmware: BehaviorSubject<FirmwareSummary> =
        BehaviorSubject.createDefault(FirmwareSummary.EMPTY)

    private val subjectWristband: BehaviorSubject<ServiceInfo> =
        BehaviorSubject.createDefault(ServiceInfo.EMPTY)
    private val stateSubject: BehaviorSubject<TasksState> =
        BehaviorSubject.createDefault(TasksState.STOPPED)
    private val syncStateSubject: BehaviorSubject<SyncState> =
        BehaviorSubject.createDefault(SyncState.START)

    /**
     * Holds (current, total) sync steps; the default of 1 for total keeps the first percentage at
     * 0 rather than dividing by zero.
     */
    private val progressSubject: BehaviorSubject<Pair<Int, Int>> =
        BehaviorSubject.createDefault(0 to 1)
    private val heartSubject: BehaviorSubject<HeartRate> =
        BehaviorSubject.createDefault(HeartRate.EMPTY)
    private val sensorSubject: BehaviorSubject<SensorState> =
        BehaviorSubject.createDefault(SensorState.EMPTY)

    /**
     * Holds the subscriptions made by start(); its size is the guard that keeps start() from
     * subscribing twice until stop() clears it.
     */
    private val stateDisposable = CompositeDisposable()

    /**
     * Only the latest pending sync restart is kept here, so repeated READY states leave a single
     * timer alive.
     */
    private var syncRestartDisposable: Disposable? = null

    /**
     * One thread runs start, stop, client-state handling and the restart timer in order, so they
     * never overlap.
     */
    private val scheduler: Scheduler = Schedulers.from(Executors.newSingleThreadExecutor())

    private val syncTask = SyncAllTask(
        context, syrarenClient, serverClient,
        stateSubject, progressSubject, syncStateSubject, syncPeriod
    )
    private val sensorStateHeartTask = SensorStateHeartTask(context,
        syrarenClient, sensorSubject, heartSubject)
    private val fwCheckTask = FirmwareCheckTask(context,
        serverClient, syrarenClient,
        subjectFirmware, subjectWristband)
    private val userSyncTask = UserSyncTask(context,
        syrarenClient, serverClient, logsDelegate, sessionClient)

    private val weightSyncTask = WeightSyncTask(context, syrarenClient, serverClient)

    /**
     * Copies the stored fast-sync flag into the feature checker, so it holds the saved value
     * before setFastSync is ever called.
     */
    init {
        syrarenClient.featureChecker
            .shouldCheckBlockRequestSupport = UserStorage.get().isFastSyncEnabled
    }

    override fun observeSyncState(): Observable<SyncState> {
        return syncStateSubject
    }

    override fun observeSensorState(): Observable<SensorState> {
        return sensorSubject.observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    fun observeHeartRate(): Observable<HeartRate> {
        return heartSubject.observeOn(SdkConfiguration.DEFAULT.dataScheduler)
    }

    /**
     * The raw percentage goes through the current sync state's convert and is capped at 100; e.g.
     * (30, 120) gives 25 before conversion. A null state or conversion yields 0.
     */
    override fun observeSyncProgress(): Observable<Int> {
        return progressSubject
            .map { p ->
                val total = p.second
                val current = p.first
                syncStateSubject.value?.convert((current.toFloat() / total * 100).roundToInt())
                    ?.let {
                        min(100f, it).toInt()
                    }
                    ?: 0
            }
            .observeOn(SdkConfiguration.DEFAULT.tasksScheduler)
    }

    override fun observeFirmwareAvailable(): Observable<FirmwareSummary> {
        return subjectFirmware
    }

    /**
     * The web check must complete first; the result is then the firmware subject's value at that
     * moment, whether the check updated it or not.
     */
    override fun checkFirmwareAvailable(): Single<FirmwareSummary> {
        return fwCheckTask.checkWeb()
            .subscribeOn(SdkConfiguration.DEFAULT.tasksScheduler)
            .observeOn(SdkConfiguration.DEFAULT.tasksScheduler)
            .andThen(observeFirmwareAvailable().firstOrError())
    }

    override fun observeServiceInfo(): Observable<ServiceInfo> {
        return subjectWristband.observeOn(SdkConfiguration.DEFAULT.tasksScheduler)
    }

    override fun observeTasksState(): Observable<TasksState> {
        return stateSubject.observeOn(SdkConfiguration.DEFAULT.tasksScheduler)
    }

    /**
     * The task is stopped and its syncState stream is taken before restarting, so the returned
     * Completable follows the new run and completes or fails as that stream's notifications say.
     */
    override fun syncWeight(): Completable {
        return Completable.defer {
            weightSyncTask.stop()
            val result = weightSyncTask.syncState.dematerialize<Unit>().ignoreElements()
            weightSyncTask.start()
            return@defer result
        }.subscribeOn(scheduler)
    }

    override fun isFastSyncEnabled(): Single<Boolean> {
        return Single.create { it.onSuccess(UserStorage.get().isFastSyncEnabled) }
    }

    /**
     * Saving the flag and updating the feature checker happen in one action, so the two stay in
     * step.
     */
    override fun setFastSync(enabled: Boolean): Completable {
        return Completable.fromAction {
            UserStorage.get().setFastSync(enabled)
            syrarenClient.featureChecker
                .shouldCheckBlockRequestSupport = enabled
        }
    }

    /**
     * The state is read at subscription time; only a STOPPED state starts anything, and OPERATIVE
     * is emitted on subscribe, before start() runs on the scheduler. Any other state completes at
     * once.
     */
    override fun startTasks(): Completable {
        return Completable.defer {
            val state = stateSubject.value
            if (state == TasksState.STOPPED) {
                Completable.fromAction { start() }
                    .subscribeOn(scheduler)
                    .doOnSubscribe { stateSubject.onNext(TasksState.OPERATIVE) }
                    .doOnSubscribe { Timber.tag("TASKS").d("tasks started") }
            } else {
                Completable.complete()
            }
        }
    }

    /**
     * Runs whatever the current state is; STOPPED is emitted only after stop() finishes.
     */
    override fun stopTasks(): Completable {
        return Completable.fromAction { stop() }
            .doOnComplete { stateSubject.onNext(TasksState.STOPPED) }
            .doOnComplete { Timber.tag("TASKS").d("tasks stopped") }
            .subscribeOn(scheduler)
    }

    /**
     * Resets only the wristband, firmware, heart and sensor values; the task, sync and progress
     * subjects keep their last values.
     */
    override fun clearTasksStates(): Completable {
        return Completable.fromAction {
            subjectWristband.onNext(ServiceInfo.EMPTY)
            subjectFirmware.onNext(FirmwareSummary.EMPTY)
            heartSubject.onNext(HeartRate.EMPTY)
            sensorSubject.onNext(SensorState.EMPTY)
        }
    }

    /**
     * Returns whether the task was running before the stop, so the caller can decide whether to
     * call startWeightSyncTask later.
     */
    override fun stopWeightSyncTask(): Boolean {
        val started = weightSyncTask.isStarted
        weightSyncTask.stop()
        return started
    }

    override fun startWeightSyncTask() {
        weightSyncTask.start()
    }

    private fun start() {
        syncTask.start()
        weightSyncTask.start()
        // blockingGet waits on the scheduler thread for the stored service info.
        subjectWristband.onNext(UserStorage.get().serviceInfo.blockingGet())
        // Skips the subscriptions if they already exist, so a second start() adds no duplicate
        // observers.
        if (stateDisposable.size() == 0) {
            stateDisposable.add(
                syrarenClient.observeStates()
                    .observeOn(scheduler)
                    .subscribe(
                        {
                            when (it) {
                                ClientState.READY,
                                ClientState.REQUEST_FUNC_FW,
                                ClientState.REQUEST_UPDATE_FW -> {
                                    val serviceInfo = UserStorage.get().serviceInfo.blockingGet()
                                    // If the band's MAC differs from the one last published, the
                                    // old firmware summary no longer applies and is reset.
                                    // Otherwise it is refreshed with the new service info and
                                    // emitted again.
                                    if (subjectWristband.value?.mac != serviceInfo.mac) {
                                        subjectFirmware.onNext(FirmwareSummary.EMPTY)
                                    } else {
                                        subjectFirmware.value?.apply {
                                            updateWithServiceInfo(serviceInfo)
                                            subjectFirmware.onNext(this)
                                        }
                                    }
                                    subjectWristband.onNext(serviceInfo)
                                    fwCheckTask.start()
                                    sensorStateHeartTask.start()
                                    // On READY, sync is stopped and restarted only after
                                    // syncInitialPeriod milliseconds; e.g. with 5000, sync resumes
                                    // five seconds after the band becomes ready.
                                    if (it == ClientState.READY) {
                                        // restart sync only after the initial delay has passed
                                        val observable = Completable.fromAction { syncTask.stop() }
                                            .andThen(
                                                Observable.timer(
                                                    syncInitialPeriod, TimeUnit.MILLISECONDS,
                                                    scheduler
                                                )
                                            )
                                        // Removing from a CompositeDisposable also disposes it,
                                        // which cancels a restart timer still pending from an
                                        // earlier READY.
                                        syncRestartDisposable?.let { d -> stateDisposable.remove(d) }
                                        val restart = observable.subscribe(
                                            { },
                                            { Timber.e(it) },
                                            { syncTask.start() })
                                        syncRestartDisposable = restart
                                        stateDisposable.add(restart)
                                        // Runs blocking on the scheduler thread, so further client
                                        // states wait until it returns.
                                        updateAlarmsCount()
                                    }
                                }
                                // Only the firmware and sensor tasks stop on disconnect; sync and
                                // weight sync keep running.
                                ClientState.DISCONNECTED -> {
                                    fwCheckTask.stop()
                                    sensorStateHeartTask.stop()
                                }
                                else -> {
                                }
                            }
                        },
                        { Timber.tag("TASKS").e(it) }
                    )
            )
            // Network connectivity drives the user sync task; distinctUntilChanged avoids
            // restarting it on repeated equal values.
            stateDisposable.add(
                ConnectionTool.observeIsConnected()
                    .observeOn(userSyncTask.scheduler)
                    .distinctUntilChanged() //don't send the same state if it has not changed
                    .subscribe(
                        { isConnected ->
                            if (isConnected) {
                                userSyncTask.start()
                            } else {
                                userSyncTask.stop()
                            }
                        },
                        { Timber.tag("TASKS").e(it) }
                    )
            )
        }
    }

    @SuppressLint("CheckResult")
    private fun updateAlarmsCount() {
        // retry(3) allows up to four attempts. Any failure is logged and not rethrown, and only a
        // positive maximum is saved.
        try {
            val maxAlarmsCount = syrarenClient.apiService
                .getAlarmsConfigData()
                .map { it.maxNumberOfAlarms }
                .retry(3)
                .blockingGet()

            if (maxAlarmsCount > 0) {
                UserStorage.get().setMaxAlarmsCount(maxAlarmsCount)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Every task is stopped, then clear disposes the state subscriptions and empties the set, so
     * the guard in start() lets the next start subscribe again.
     */
    private fun stop() {
        syncTask.stop()
        sensorStateHeartTask.stop()
        fwCheckTask.stop()
        userSyncTask.stop()
        weightSyncTask.stop()
        stateDisposable.clear()
    }

}
