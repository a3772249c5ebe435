/*
 * Pulls a range of sensor records from the wristband by record index, one record or one block per
 * request. A caller first calls syncCondition(sensorId), which stores the id and yields either an
 * empty condition or the subclass's own condition. download then copies the condition's first and
 * end indices before handing off to the inherited download. downloadMultiple picks block or single
 * mode at subscription, and each mode chains blocking fetches that start one past the previous
 * record index until endIndex is reached, updating totalRecs, lastRecordIndex and
 * lastRecordTimestamp along the way.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.emptySyncCondition
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.ApiInterface
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Predicate

import timber.log.Timber

/**
 * Default number of records asked for per request, returned by recordsCountInGroup.
 */
private const val RECORD_SINGLE = 1

@Suppress("NestedLambdaShadowedImplicitParameter")
abstract class SensorIdSchedule<SensorEntity : HBSensorEntity>(context: Context,
                                                               syrarenClient: SyrarenClient,
                                                               serverClient: ServerClient,
                                                               interval: Long) :
        Schedule(context, syrarenClient, serverClient, interval) {

    /**
     * Bounds of the current sync, written only by download; endIndex is the record index at which
     * the fetch loop stops.
     */
    var startIndex: Long = 0
        private set
    var endIndex: Long = 0
        private set
    /**
     * Set inside the accumulators: totalRecs and lastRecordTimestamp come from the previously
     * fetched record, lastRecordIndex from the newest one.
     */
    protected var totalRecs: Long = 0
    protected var lastRecordIndex: Long = 0
    protected var lastRecordTimestamp: Int = 0

    protected val apiService: ApiInterface = syrarenClient.apiService
    /**
     * Set by syncCondition(sensorId); reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var sensorId: String
        protected set

    fun syncCondition(sensorId: String): Single<SyncCondition<out Schedule>> {
        this.sensorId = sensorId
        // When skipSync holds, an empty condition for the concrete class is returned and the
        // subclass condition is never built.
        return if (skipSync()) {
            Timber.e("skipping %s, was recently", this::class.java.simpleName)
            Single.just(emptySyncCondition(this::class))
        } else syncCondition()

    }

    abstract override fun syncCondition(): Single<SyncCondition<out Schedule>>

    fun download(condition: SyncCondition<out Schedule>, integerConsumer: (Int) -> Unit, errorConsumer: ((Throwable) -> Unit)? = null) {
        // The indices must be set before super.download because the loop and the stop predicates
        // read them.
        startIndex = condition.firstIndex
        endIndex = condition.endIndex
        Timber.d("Sync from $startIndex to $endIndex force = ${condition.allowSync}")
        super.download(integerConsumer, errorConsumer)
    }

    /**
     * update current record with retrieved from wristband data
     */
    protected abstract fun updateFromWristband(entity: SensorEntity)

    protected abstract fun updateFromWristbandBlock(entities: List<SensorEntity>)

    protected abstract fun fetchRecordFromWristband(zipIndex: Long, recordsCount: Int): Single<SensorEntity>

    /**
     * A subclass running in block mode must override this; otherwise block mode fails with
     * NotImplementedError.
     */
    protected open fun fetchBlockFromWristband(zipIndex: Long, recordsCount: Int): Single<List<SensorEntity>> =
            Single.error(NotImplementedError("fetching block is not supported for type ${this.javaClass.simpleName}"))

    open protected fun downloadMultiple(startIndex: Long): Completable =
            Completable.defer {
                if (canLoadBlocks()) {
                    downloadMultipleBlock(startIndex)
                } else {
                    downloadMultipleSingle(startIndex)
                }
            }

    /**
     * in case in device feature is supported
     */
    protected open fun canLoadBlocks(): Boolean =
            syrarenClient.featureChecker.isBlockRequestsSupported()

    /**
     * The range only supplies ticks: scan emits the seed from first() and then each next() result.
     * first() blocks as soon as this method is called. On completion the remaining count is
     * posted, so totalRecs 100 and lastRecordIndex 90 post 10.
     */
    protected open fun downloadMultipleSingle(startIndex: Long): Completable {
        val maxCount = Int.MAX_VALUE
        return Observable.range(0, maxCount)
                .scan(first(startIndex), next())
                .takeUntil(stop())
                .doOnNext { updateFromWristband(it) }
                .doOnNext { postNext(it.entryRecsCount) }
                .doOnComplete { postNext((totalRecs - lastRecordIndex).toInt()) }
                .doOnError { Timber.e(it, "%s %s", it.javaClass.simpleName, it.message) }
                .ignoreElements()
    }

    /**
     * Same loop over lists: progress is the sum of entryRecsCount across the block, and each
     * request starts one past the block's last record index.
     */
    protected open fun downloadMultipleBlock(startIndex: Long): Completable {
        val maxCount = Int.MAX_VALUE
        return Observable.range(0, maxCount)
                .scan(firstBlock(startIndex), nextBlock())
                .takeUntil(stopBlock())
                .doOnNext { updateFromWristbandBlock(it) }
                .doOnNext { it.sumOf { it.entryRecsCount }.let { postNext(it) } }
                .doOnComplete { postNext((totalRecs - lastRecordIndex).toInt()) }
                .doOnError { Timber.e(it, "%s %s", it.javaClass.simpleName, it.message) }
                .ignoreElements()
    }

    protected open fun first(startIndex: Long): SensorEntity {
        log("first")
        return fetchWristbandWrapper(startIndex, recordsCountInGroup())
                .blockingGet()
    }

    /**
     * The tick value is ignored, and each fetch blocks the emitting thread until the wristband
     * answers.
     */
    protected open fun next(): BiFunction<SensorEntity, Int, SensorEntity> =
            BiFunction { previous, _ ->
                totalRecs = previous.totalRecords
                lastRecordTimestamp = previous.timestamp

                log("next")
                fetchWristbandWrapper(previous.recordIndex + 1, recordsCountInGroup())
                        .blockingGet()
                        .also { lastRecordIndex = it.recordIndex }
            }

    protected open fun recordsCountInGroup(): Int = RECORD_SINGLE

    /**
     * The stop is inclusive because takeUntil emits the matching record before completing, so
     * start 3 and end 5 yield records 3, 4 and 5.
     */
    protected open fun stop(): Predicate<SensorEntity> =
            Predicate { entity -> (entity.recordIndex >= endIndex).also { if (it) log("stop") } }

    /**
     * Errors reach errorConsumer first and still propagate downstream, failing the loop.
     */
    protected fun fetchWristbandWrapper(zipIndex: Long, recordsCount: Int): Single<SensorEntity> {
        return fetchRecordFromWristband(zipIndex, recordsCount)
                .doOnError { errorConsumer?.invoke(it) }
    }

    abstract fun isEnabled(featureChecker: FeatureChecker): Boolean

    protected open fun firstBlock(startIndex: Long): List<SensorEntity> {
        log("first")
        return fetchBlockWristbandWrapper(startIndex, recordsCountInGroup())
                .blockingGet()
    }

    private fun fetchBlockWristbandWrapper(zipIndex: Long, recordsCount: Int): Single<List<SensorEntity>> =
            Single.defer {
                fetchBlockFromWristband(zipIndex, recordsCount)
                        .doOnError { errorConsumer?.invoke(it) }
            }

    protected open fun nextBlock(): BiFunction<List<SensorEntity>, Int, List<SensorEntity>> = BiFunction { previous, _ ->
        totalRecs = previous.last().totalRecords
        lastRecordTimestamp = previous.last().timestamp

        log("next")
        fetchBlockWristbandWrapper((previous.last().recordIndex + 1).toInt().toLong(), recordsCountInGroup())
                .blockingGet()
                .also { lastRecordIndex = it.last().recordIndex }
    }

    /**
     * Unlike stop, this logs on every check; the block whose last index reaches endIndex is still
     * emitted.
     */
    protected fun stopBlock(): Predicate<List<SensorEntity>> = Predicate { entity ->
        log("stop")
        endIndex - entity.last().recordIndex <= 0L
    }
}
