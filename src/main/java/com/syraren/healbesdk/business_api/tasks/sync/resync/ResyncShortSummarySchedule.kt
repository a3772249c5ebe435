/*
 * Resyncs short-summary records for one sensor by re-reading them from the wristband, storing them
 * locally and uploading them to the server. Resync ranges come from the local database and are
 * judged against the timestamp of the wristband's record at index 0. execute first marks ranges
 * that cannot be processed, then keeps operable ranges whose data type has a valid bit. For each
 * of those ranges it looks up the stored summaries between the range's timestamps, downloads the
 * matching records one request at a time, upserts them and sends the converted payload. Both DAOs
 * are fetched from DataStorage.db on every access.
 */
package com.syraren.healbesdk.business_api.tasks.sync.resync

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.emptySyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.Schedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SensorIdSchedule
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.ResyncRangeDao
import com.syraren.healbesdk.data_api.db.dao.ShortSummaryDao
import com.syraren.healbesdk.data_api.db.models.ResyncRange
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.structures.data.HBShortSummaryEx2
import com.syraren.healbesdk.device_api.utils.FeatureChecker
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber

internal class ResyncShortSummarySchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorIdSchedule<HBShortSummaryEx2>(context, syrarenClient, serverClient, sensorId) {

    private val resyncDao: ResyncRangeDao
        get() = DataStorage.db
            .resyncRangeDao()

    private val shortSummaryDao: ShortSummaryDao
        get() = DataStorage.db
            .shortSummaryDao()

    override fun canLoadBlocks(): Boolean = false

    /**
     * Passes the first-record timestamp to the DAO; which ranges count as operable is decided by
     * that query.
     */
    private fun operable(firstTimestampSec: Long) = resyncDao
        .operable(firstTimestampSec)

    override fun syncCondition(): Single<SyncCondition<out Schedule>> {
        return firstDataOnWristband()
            .flatMap { operable(it) }
            .map { it.sumOf { range -> range.recordCount } }
            .map {
                // With nothing to resync, the sync time is still advanced before the empty
                // condition is returned.
                if (it == 0) {
                    Timber.e("There are nothing for sync in %s, updating sync time", this::class.java.simpleName)
                    updateSyncTime()
                }
                if (it > 0)
                    SyncCondition(this::class, 0, it.toLong())
                else
                    emptySyncCondition(this::class)
            }
    }

    /**
     * Requests one record at index 0; any error becomes 0L, so later range queries then run with
     * timestamp 0.
     */
    private fun firstDataOnWristband(): Single<Long> = fetchRecordFromWristband(0, 1)
        .map { it.timestamp.toLong() }
        .onErrorReturn { 0L }

    override fun updateTime(syncTime: SyncTime, time: Long): SyncTime {
        return syncTime.resyncShortSummarySensor(time)
    }

    override fun execute(): Completable {
        // Invalid ranges are marked processed before the operable list is read, and an empty
        // filtered list completes without contacting the wristband or server.
        return closeNotValidRanges()
            .andThen(firstDataOnWristband())
            .flatMap { operable(it) }
            .map { filterByTypes(it) }
            .flatMapCompletable {
                if (it.isEmpty())
                    Completable.complete()
                else
                    processRanges(it)
            }
    }

    /**
     * Pairs every range with its stored summaries, downloads and upserts the records, then uploads
     * them in one request whose response is discarded.
     */
    private fun processRanges(list: List<ResyncRange>): Completable = list
        .map { pairRangeAndItsSummaries(it) }
        .let { Observable.fromIterable(it) }
        .doOnNext { Timber.d("Resync: %s\nSummaries: %s", it.first, it.second) }
        .toList()
        .flatMap { downloadData(it) }
        .flatMap { updateInDb(it) }
        .map { it.toList() }
        .map { ShortSummaryConverter.toApiPayloadList(it) }
        .flatMapCompletable {
            executeServerUploadRequest(it)
                .ignoreElement()
        }

    private fun downloadData(
        summariesSeparatedByResyncs: List<Pair<ResyncRange, List<ShortSummary>>>
    ): Single<List<HBShortSummaryEx2>> {
        val toDownload = summariesSeparatedByResyncs
            .flatMap { (_, summaries) ->
                summaries.map { summary ->
                    val offset = summary.recordIndex - summary.recordCount + 1
                    return@map offset to summary.recordCount
                }
            }
        return if (toDownload.isEmpty()) {
            Single.just(emptyList())
        } else {
            // concatMapSingle sends the requests one after another, and the ranges are marked
            // processed only after all of them succeed; on any error the result is an empty list
            // and the ranges stay unprocessed.
            Observable.fromIterable(toDownload)
                .doOnNext { postNext(it.second) }
                .concatMapSingle { fetchRecordFromWristband(it.first, it.second) }
                .doOnComplete { markResyncRangesProcessed(summariesSeparatedByResyncs.map { it.first }) }
                .toList()
                // just ignore errors
                .onErrorReturn { emptyList() }
        }
    }

    /**
     * Upserts synchronously and returns the same converted entries so they can be uploaded.
     */
    private fun updateInDb(list: List<HBShortSummaryEx2>): Single<Iterable<ShortSummary>> {
        val dbEntries = ShortSummaryConverter.fromHbToDbList(list, sensorId)
        shortSummaryDao.upsert(dbEntries)
        return Single.just(dbEntries)
    }

    private fun closeNotValidRanges(): Completable {
        // blockingGet runs when this method is called, so the calling thread waits for the
        // wristband before the Completable is even built.
        val firstTimestamp = firstDataOnWristband().blockingGet()
        return resyncDao.unableToProcess(firstTimestamp)
            // mark them as processed
            .doOnSuccess { markResyncRangesProcessed(it) }
            .flatMapCompletable { Completable.complete() }
    }

    private fun pairRangeAndItsSummaries(range: ResyncRange): Pair<ResyncRange, List<ShortSummary>> {
        // A blocking database query per range, run while the range list is mapped.
        val summaries = shortSummaryDao
            .betweenSingle(range.firstRecTimestamp, range.lastRecTimestamp)
            .blockingGet()
        return range to summaries
    }

    private fun filterByTypes(list: List<ResyncRange>): List<ResyncRange> = list
        .filter { (it.dataType.toInt() and VALID_TYPES.toInt()) > 0 }

    private fun markResyncRangesProcessed(list: List<ResyncRange>) {
        // Mutates the passed range objects in place before writing them back.
        list.forEach { it.isProcessed = true }
        resyncDao.upsert(list)
    }

    private fun executeServerUploadRequest(
        list: List<ShortSummaryNetwork>
    ): Single<StatusResponse> = rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) {
        dataService.uploadShortSummaries(list)
    }

    override fun fetchRecordFromWristband(index: Long, recsCount: Int): Single<HBShortSummaryEx2> =
        apiService.getShortSummaryEx2(index, recsCount)

    override fun updateFromWristband(entity: HBShortSummaryEx2) {
        val dbEntity = ShortSummaryConverter.fromHbToDb(entity, sensorId)
        shortSummaryDao.upsert(listOf(dbEntity))
    }

    override fun updateFromWristbandBlock(entities: List<HBShortSummaryEx2>) {
        val dbEntities = ShortSummaryConverter.fromHbToDbList(entities, sensorId)
        shortSummaryDao.upsert(dbEntities)
    }

    /**
     * Enabled regardless of the wristband's features.
     */
    override fun isEnabled(featureChecker: FeatureChecker): Boolean = true

}

internal const val VALID_TYPES: Byte = 0x7

internal fun resyncShortSummarySchedule(
    context: Context,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
): SensorIdSchedule<HBShortSummaryEx2> =
    ResyncShortSummarySchedule(context, syrarenClient, serverClient, sensorId)
