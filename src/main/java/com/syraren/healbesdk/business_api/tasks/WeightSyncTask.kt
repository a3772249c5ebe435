/*
 * Syncs weight measurements and weight goals between the local health database and the server, and
 * also watches the latest goal so that it can be marked failed once its goal date passes. start()
 * adds the goal watcher on top of the base task's start, and stop() clears that watcher before
 * stopping the base task. Each execute() run first uploads pending goals, then downloads changed
 * goals and cancels extra active goals, then uploads weights, downloads weights and refreshes the
 * user weight. Errors in these upload and download stages are logged, pushed to syncState and
 * swallowed, so one failing stage does not stop the stages after it.
 */
package com.syraren.healbesdk.business_api.tasks

import android.annotation.SuppressLint
import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.healthdata.internal.HealthDataCompose
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.toDBEntity
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.data_api.db_hd.models.measurement.toDbWeight
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.internal.requests.SynchronizedTimestampRequest
import com.syraren.healbesdk.serverApi.weight.WeightBulk
import com.syraren.healbesdk.utils.dateutil.currentDate
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

import io.reactivex.Completable
import io.reactivex.Notification
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.BehaviorSubject

import kotlin.comparisons.compareValues

import kotlinx.coroutines.rx2.rxSingle

import timber.log.Timber

import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult")
internal class WeightSyncTask(
        context: Context,
        syrarenClient: SyrarenClient,
        private val serverClient: ServerClient
) : BaseTask(context, syrarenClient, DELAY) {

    companion object {
        /**
         * Page size for every download. A page with fewer than LIMIT items ends the paging loop,
         * so a full page of 500 always triggers one more request, which may come back empty.
         */
        const val LIMIT: Long = 500
        /**
         * 10 minutes, which is 600,000 ms, passed to BaseTask.
         */
        val DELAY: Long = TimeUnit.MINUTES.toMillis(10)
    }

    /**
     * Receives an error notification from each failing upload or download stage and a completion
     * notification when execute() completes. Because errors are swallowed, one run can emit errors
     * followed by a completion. BehaviorSubject replays the latest notification to late
     * subscribers.
     */
    internal val syncState: BehaviorSubject<Notification<Unit>> = BehaviorSubject.create()

    /**
     * Holds only the goal-failure watcher. clear() disposes the watcher but leaves the container
     * usable, so the next start() can add a new one.
     */
    private var checkGoalHasFailedSubscription: CompositeDisposable = CompositeDisposable()

    override fun start() {
        super.start()

        // Every emitted goal that is non-empty and active gets its own wait-then-fail chain.
        // flatMapCompletable runs these chains independently, so a new emission does not cancel a
        // wait that is already pending. An error ends the whole watcher after it is logged.
        checkGoalHasFailedSubscription.add(DataStorage.hdDb.weightGoalDao()
            .observeLast()
            .subscribeOn(scheduler)
            .filter { !it.isEmpty() && it.isActive }
            .flatMapCompletable { goal ->
                Single.defer {
                    // This is read inside defer, so the delay is worked out when the goal arrives.
                    // Delays are in seconds: a goalDate 3,600 ahead waits 3,600 s, and a goalDate
                    // already past fails the goal at once.
                    val currentTimestamp = currentTimestamp

                    val single = Single.just(goal)

                    if (goal.goalDate > currentTimestamp) {
                        single
                            .delay(goal.goalDate - currentTimestamp, TimeUnit.SECONDS)
                            .doOnSubscribe {
                                Timber.d("Wait ${goal.goalDate - currentTimestamp} seconds before set failed for $goal")
                            }
                    } else {
                        single
                    }
                }
                    .map {
                        // This uses the top-level currentTimestamp, not the local value inside
                        // defer, and it is read after the delay. So changeStatusDate records when
                        // the goal actually failed, not when the wait was scheduled.
                        it.copy(status = GoalStatus.FAILED, changeStatusDate = currentTimestamp)
                    }
                    .doOnSuccess { goal ->
                        Timber.d("Weight goal failed: $goal")
                    }
                    .flatMapCompletable {
                        DataStorage.hdDb.weightGoalDao().update(it)
                    }
                    .doOnComplete {
                        Timber.d("Failed goal saved")
                    }
            }
            .subscribe({}, { e -> Timber.e(e) }))
    }

    override fun stop() {

        // The watcher is disposed before the base task stops, so no failure write can start after
        // stop() returns.
        checkGoalHasFailedSubscription.clear()

        super.stop()
    }

    /**
     * first(false) takes the current connectivity value, or false if the source completes empty.
     * When offline, the filter drops the value and the run completes without any sync, yet still
     * emits a completion into syncState.
     */
    override fun execute(): Completable =
        ConnectionTool
            .observeIsConnected()
            .first(false)
            .filter { it }
            .flatMapCompletable {
                // The goal sync date is read before any goal work. The weight sync date is read
                // only after the goal stage finishes. repeat(2) runs the goal upload twice, so the
                // second pass can send goals that the first pass stored back with synced = false.
                Single
                    .defer { DataStorage.hdDb.weightGoalSyncDao().lastUpdatedSyncedDate() }
                    .subscribeOn(scheduler)
                    .flatMapCompletable { from ->
                        uploadWeightGoals()
                            .repeat(2)
                            .andThen(downloadWeightGoals(from))
                    }
                    .andThen(getLastUpdatedSyncedDate())
                    .flatMapCompletable { from ->
                        uploadWeights()
                            .andThen(downloadWeights(from))
                            .flatMapCompletable { downloadedCount ->
                                if (downloadedCount > 0) {
                                    // downloadedCount is the total across all pages, including
                                    // pages received before a download error. The user weight is
                                    // refreshed only when at least one weight arrived.
                                    HealthDataCompose.updateUserWeight(syrarenClient)
                                } else {
                                    Completable.complete()
                                }
                            }
                    }
            }
            .doOnComplete {
                syncState.onNext(Notification.createOnComplete())
            }

    /**
     * defer builds the DAO query only at subscription, so the date reflects the goal stage that
     * ran just before.
     */
    private fun getLastUpdatedSyncedDate(): Single<Long> =
        Single
            .defer {
                DataStorage.hdDb.weightSyncDao().lastUpdatedSyncedDate()
                    .subscribeOn(scheduler)
            }

    private fun downloadWeightGoals(from: Long): Completable =
        Completable.defer {
            // A from of 0 requests from the beginning. Otherwise the request starts one past the
            // last synced date, for example from 1700 gives ts 1701, so the last stored goal is
            // not fetched again.
            var ts = if (from != 0L) {
                from + 1
            } else {
                from
            }

            // ts and count are created fresh inside defer for each run. Each repeat resubscribes
            // rxSingle, whose block reads the updated ts, so every page requests from where the
            // previous page ended.
            var count = 0

            val dataDispatcher = SdkConfiguration.DEFAULT.dataDispatcher

            rxSingle(dataDispatcher) {
                serverClient.weightGoals.getGoals(SynchronizedTimestampRequest(ts, LIMIT))
            }
                .doOnSubscribe {
                    Timber.d("try to download weight goals from last update $ts, last count: $count")
                }
                .doOnSuccess { res ->
                    Timber.d("weight goals download result: $res")
                }
                .map {
                    it.map { wg -> wg.toDBEntity(true) }
                }
                .flatMap { goals ->
                    DataStorage.hdDb.weightGoalSyncDao().insert(goals)
                        .toSingleDefault(goals)
                }
                .doOnSuccess { goals ->
                    val maxLastUpdate = goals.maxOfOrNull { it.lastUpdate ?: 0L } ?: 0L

                    // ts moves past the newest lastUpdate only when that value is not older than
                    // ts, with null treated as 0. For example, ts 1701 and a page maximum of 1900
                    // give ts 1901. Otherwise ts stays the same.
                    if (!goals.isEmpty() && maxLastUpdate >= ts) {
                        ts = maxLastUpdate + 1
                    }

                    // repeatUntil checks count after each page, so a page of fewer than 500 goals
                    // ends the loop.
                    count = goals.size
                }
                .doOnSuccess {
                    Timber.d("weight goals downloading state. newTs: $ts, count: $count")
                }
                .repeatUntil { count < LIMIT }
                .ignoreElements()
        }
            .doOnComplete {
                Timber.d("weight goals downloaded")
            }
            .doOnError { e -> Timber.e(e, "weight goals downloading failed: ${e.localizedMessage}") }
            .doOnError { e -> syncState.onNext(Notification.createOnError(e)) }
            .andThen(cancelPreviousGoals())
            .onErrorComplete()

    /**
     * Local goals that are not synced and not deleted are uploaded. An empty list completes
     * without any request.
     */
    private fun uploadWeightGoals(): Completable =
        Single
            .defer {
                DataStorage.hdDb.weightGoalSyncDao().getNotSyncedNotDeleted()
            }
            .subscribeOn(scheduler)
            .doOnSuccess { goals ->
                Timber.d("weight goals for uploading: $goals")
            }
            .filter { !it.isEmpty() }
            .flatMapCompletable { goals ->
                Observable
                    .fromIterable(goals)
                    .flatMapSingle { goal ->
                        val dataDispatcher = SdkConfiguration.DEFAULT.dataDispatcher

                        // Each goal is sent in its own request, and flatMapSingle may finish them
                        // in any order. This is why the results are sorted by startDate
                        // afterwards. Any failed request fails the whole batch, and nothing from
                        // that batch is stored.
                        rxSingle(dataDispatcher) {
                            serverClient.weightGoals.saveGoal(goal).apply {
                                if (type == "error") {
                                    // A response whose type is "error" is treated as a failure, so
                                    // it reaches the same logging, syncState and onErrorComplete
                                    // path as a network error.
                                    throw Exception("Upload weight goals, error on server side")
                                }
                            }
                        }
                    }
                    .map { it.toDBEntity(true) }
                    .toSortedList { goal1, goal2 -> goal1.startDate.compareTo(goal2.startDate) }
                    .doOnSuccess { goals ->
                        Timber.d("weight goals uploading result: $goals")
                    }
                    .map { // carry over local status changes of the sent goals
                        // goals here is the local list read before the upload, not the server
                        // result, which is it.
                        updateGoalsWithChangedStatus(goals, it)
                    }
                    .doOnSuccess { goals ->
                        Timber.d("weight goals updated result: $goals")
                    }
                    .flatMapCompletable { uploadedGoals ->
                        DataStorage.hdDb.weightGoalSyncDao().update(uploadedGoals)
                    }
            }
            .doOnComplete {
                Timber.d("weight goals uploaded")
            }
            .doOnError { e -> Timber.e(e, "weight goals uploading failed: ${e.localizedMessage}") }
            .doOnError { e -> syncState.onNext(Notification.createOnError(e)) }
            .onErrorComplete()

    private fun updateGoalsWithChangedStatus(goals: List<HDWeightGoal>, uploadResult: List<DbWeightGoal>): List<DbWeightGoal> {
        // Only local goals with a null id and a changeStatusDate above 0 take part, with a null
        // date counted as 0.
        val changedGoals = goals.filter { it.id == null && (it.changeStatusDate ?: 0) > 0 }

        if (changedGoals.isEmpty()) {
            // With no such goals, the server result is stored unchanged.
            return uploadResult
        }

        val newResult = mutableListOf<DbWeightGoal>()

        // For each server goal, the code looks for a matching local goal (isSame) whose status or
        // status date differs. If found, the local status and date win and the row is marked
        // unsynced so the next upload pass sends it. For example, a server goal whose status
        // differs from the local FAILED at 1800 is stored as FAILED at 1800 with synced = false.
        uploadResult.mapTo(newResult) { goal ->
            val changedGoal = changedGoals.find { goal.isSame(it) && (goal.changeStatusDate != it.changeStatusDate || goal.status != it.status) }

            changedGoal?.let {
                return@mapTo goal.copy(
                    status = changedGoal.status,
                    changeStatusDate = changedGoal.changeStatusDate,
                    synced = false
                )
            } ?: goal
        }

        return newResult
    }

    /**
     * When more than one goal is active, every active goal except the last one returned by
     * getActiveGoals is cancelled. For example, with 3 active goals the first 2 are cancelled.
     * They are marked unsynced so that a later upload sends the cancellation. This runs even when
     * the goal download failed, because onErrorComplete comes after it.
     */
    private fun cancelPreviousGoals(): Completable =
        Single
            .defer { DataStorage.hdDb.weightGoalDao().getActiveGoals() }
            .subscribeOn(scheduler)
            .filter { it.size > 1 }
            .map {
                val currentTimestamp = currentTimestamp

                it.dropLast(1)
                    .map { goal ->
                        goal.copy(
                            status = GoalStatus.CANCELLED,
                            changeStatusDate = currentTimestamp,
                            synced = false
                        )
                    }
            }
            .flatMapCompletable { toCancel ->
                DataStorage.hdDb.weightGoalSyncDao().update(toCancel)
            }

    private fun downloadWeights(from: Long): Single<Long> =
        Single.defer {
            // The first sync (from 0) starts at the current time and pages descending towards
            // older data. Later syncs start one past the last synced date and page ascending.
            var ts = if (from == 0L) currentDate.time else (from + 1)

            var count = 0

            val sortingType = if (from == 0L) "desc" else "asc"
            // Counts every weight received across pages. onErrorReturn returns this count, so a
            // failure part way still reports the pages already stored.
            var total = 0L

            val dataDispatcher = SdkConfiguration.DEFAULT.dataDispatcher

            rxSingle(dataDispatcher) {
                serverClient.weight.getWeight(SynchronizedTimestampRequest(ts, LIMIT, sortingType))
            }
                .doOnSubscribe {
                    Timber.d("try to download weights from last update $ts, last count: $count")
                }
                .doOnSuccess { res ->
                    Timber.d("weights download result: $res")
                }
                .map {
                    it.map { w -> w.toDbWeight(true) }
                }
                .flatMap { weights ->
                    DataStorage.hdDb.weightSyncDao().insert(weights)
                        .toSingleDefault(weights)
                }
                .doOnSuccess { weights ->
                    ts = calculateNewTs(weights, ts, from)
                    count = weights.size
                }
                .doOnSuccess {
                    Timber.d("weights downloading state. newTs: $ts, count: $count")
                }
                .repeatUntil { count < LIMIT }
                .doOnNext {
                    total += it.size
                }
                .ignoreElements()
                .toSingle { total }
                .doOnSuccess {
                    Timber.d("weights downloaded. downloaded $total weights")
                }
                .doOnError { e ->
                    Timber.e(e, "weights downloading failed after dowloading $total weights: ${e.localizedMessage}")
                }
                .doOnError { e -> syncState.onNext(Notification.createOnError(e)) }
                .onErrorReturn { total }
        }

    // First sync pages backwards (descending) from the oldest received update, later syncs page forwards
    private fun calculateNewTs(weights: List<DbWeight>, ts: Long, from: Long) =
        if (!weights.isEmpty()) {
            // Descending pages move below the oldest lastUpdate, and ascending pages move above
            // the newest. For example, a page minimum of 1500 gives 1499, and a page maximum of
            // 2000 gives 2001. An empty page leaves ts unchanged.
            if (from == 0L) {
                weights.minOfOrNull { it.lastUpdate ?: 0L }?.minus(1)
            } else {
                weights.maxOfOrNull { it.lastUpdate ?: 0L }?.plus(1)
            } ?: 0L

        } else {
            ts
        }

    /**
     * Added and updated weights are read in parallel and sent together in one bulk request. If
     * both lists are empty, nothing is sent.
     */
    private fun uploadWeights(): Completable {
        val single = Single
            .defer {
                Single.zip(
                    DataStorage.hdDb.weightSyncDao().added().subscribeOn(scheduler),
                    DataStorage.hdDb.weightSyncDao().updated().subscribeOn(scheduler),
                    BiFunction<List<DbWeight>, List<DbWeight>, Pair<List<DbWeight>, List<DbWeight>>> { added, updated -> Pair(added, updated) }
                )
            }
            .doOnSuccess { (added, updated) ->
                Timber.d("added weights for uploading: $added\nupdated weights for uploading: $updated")
            }
            .filter { (added, updated) ->
                added.size + updated.size > 0
            }
            .flatMapCompletable { (added, updated) ->
                val dataDispatcher = SdkConfiguration.DEFAULT.dataDispatcher

                rxSingle(dataDispatcher) {
                    // Added weights are sent as a list, and updated weights are sent keyed by
                    // their syncId.
                    val res = serverClient.weight.upload(WeightBulk(
                        toAdd = added.map { it.clearNotSyncData().toHDWeight() },
                        toUpdate = updated.map { it.syncId!! to it.clearNotSyncData().toHDWeight() }.toMap()
                    ))

                    // A response whose type is "error" aborts the upload, and no returned weights
                    // are stored.
                    if (res.type == "error") {
                        throw Exception("Upload weights error on server side")
                    }

                    res
                }
                    .doOnSuccess { weightBulk ->
                        Timber.d("weights uploading result:\nadded: ${weightBulk.toAdd}\nupdated: ${weightBulk.toUpdate}")
                    }
                    .map { it.toAdd.plus(it.toUpdate) }
                    .map { b -> b.map { it.item?.toDbWeight(true) ?: null }.filterNotNull() }
                    .map {
                        // Returned items that are null are dropped. The rest are sorted by
                        // measurementTime, with nulls first under compareValues, before being
                        // inserted.
                        it.sortedWith(Comparator { first, second ->
                            compareValues(first.measurementTime, second.measurementTime)
                        })
                    }
                    .flatMapCompletable { list ->
                        DataStorage.hdDb.weightSyncDao().insert(list)
                    }
            }
            .doOnComplete {
                Timber.d("weights uploaded")
            }
            .doOnError { e -> Timber.e(e, "weights uploading failed: ${e.localizedMessage}") }
            .doOnError { e -> syncState.onNext(Notification.createOnError(e)) }
            .onErrorComplete()

        return single
    }
}

/**
 * The weight as the server keeps it, without the local sync flag.
 */
private fun DbWeight.clearNotSyncData(): DbWeight = copy(synced = false)

/**
 * Returns the same instance, which compiles only because DbWeight is an HDWeight. No fields are
 * converted.
 */
private fun DbWeight.toHDWeight(): HDWeight = this

/**
 * Changed weights are sent under their server id.
 */
private val DbWeight.syncId: Long?
    get() = id
