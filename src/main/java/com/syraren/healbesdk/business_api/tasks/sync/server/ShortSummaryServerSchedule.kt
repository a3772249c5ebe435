/*
 * Syncs short summaries between the local database and the server on top of the ServerSchedule
 * base, which drives the flow and calls these overrides. For upload, each row is converted to
 * network form, with the converter picked per row by its cmd, and postUpload then hands minute
 * records to AnalystDataUploading. For download, the buffer starts with the newest stored summary.
 * Received items are turned back into synced entities and upserted, then minute records built from
 * the same summaries are inserted in a follow-up step whose failure is swallowed. The sync
 * condition is widened so that unsynced minute records alone can allow a run.
 */
package com.syraren.healbesdk.business_api.tasks.sync.server

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.MinuteRecordsConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryConverter
import com.syraren.healbesdk.business_api.converters.tools.ShortSummaryEx4Converter
import com.syraren.healbesdk.business_api.tasks.sync.AnalystDataUploading
import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.ServerSchedule
import com.syraren.healbesdk.business_api.tasks.sync.base.schedule.SimpleSchedule
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.MinuteRecordsDao
import com.syraren.healbesdk.data_api.db.dao.ShortSummaryDao
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import io.reactivex.Completable
import io.reactivex.Single
import kotlinx.coroutines.rx2.rxSingle
import timber.log.Timber

/**
 * Server sync schedule for short summary
 */
fun shortSummaryServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        hashId: Long
): ServerSchedule<ShortSummaryNetwork, ShortSummary> =
        ShortSummaryServerSchedule(context, syrarenClient, serverClient, hashId)

class ShortSummaryServerSchedule(
        context: Context,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        hashId: Long
) : ServerSchedule<ShortSummaryNetwork, ShortSummary>(context, ShortSummary::class, ShortSummaryNetwork::class,
        syrarenClient, serverClient, hashId) {

    // Default converter, used for every row whose cmd is not 0x26.
    override val converter: Converter<ShortSummaryNetwork, ShortSummary> = ShortSummaryConverter

    // A getter rather than a stored field, so each access asks DataStorage for the dao again.
    private val minuteRecordsDao: MinuteRecordsDao
        get() = DataStorage.db.minuteRecordsDao()

    override fun executeServerUploadRequest(data: List<ShortSummaryNetwork>): Single<StatusResponse> {
        // rxSingle runs the service call on the SDK data dispatcher and exposes its result as a
        // Single for the base schedule's Rx chain.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.uploadShortSummaries(data) }
    }

    override fun createServerDownloadRequest(from: Long?, timestamp: Long, limit: Long?): Single<LoadResponse<ShortSummaryNetwork>> {
        // from and limit are forwarded as given, possibly null, and limit is passed by name.
        return rxSingle(SdkConfiguration.DEFAULT.dataDispatcher) { dataService.downloadShortSummaries(from, timestamp, limit = limit) }
    }

    override fun updateTime(syncTime: SyncTime, timestamp: Long): SyncTime {
        // Writes the timestamp into the short-summary server slot of SyncTime and returns the
        // updated value.
        return syncTime.shortSummaryServer(timestamp)
    }

    override fun postUpload() {
        // Passes the minute-records dao and the server client to AnalystDataUploading.
        AnalystDataUploading.uploadData(context, minuteRecordsDao, serverClient)
    }

    /**
     * We should also check that we have not sync minute records
     */
    override fun syncCondition(): Single<SyncCondition<out SimpleSchedule>> {
        return super.syncCondition()
                .map {
                    // Only a denied condition is replaced. If the base says no but
                    // countNotSynced() returns, say, 3, the result is a new condition with both
                    // times at 0 and allowSync true. An allowed condition passes through
                    // unchanged.
                    if (!it.allowSync && minuteRecordsDao.countNotSynced() > 0) {
                        Timber.d("There are at least analysts' logs to upload")
                        SyncCondition(ShortSummaryServerSchedule::class, 0L, 0L, allowSync = true)
                    } else it
                }
    }

    override fun prepareServerDownloadBuffer(): MutableList<ShortSummaryNetwork> {
        val list = mutableListOf<ShortSummaryNetwork>()
        (dao as? ShortSummaryDao)?.run {
            getLast().blockingGet().firstOrNull()?.let {
                list.add(ShortSummaryConverter.toApiPayload(it))
            }
        }
        // Holds at most one item: the latest stored summary in network form, or nothing when the
        // table is empty.
        return list
    }

    /**
     * Summaries with cmd 0x26 are converted with the Ex4 converter
     */
    override fun convertDataToUpload(data: List<ShortSummary>): List<ShortSummaryNetwork> {
        return data.map {
            if (it.cmd == 0x26) {
                ShortSummaryEx4Converter.toApiPayload(it)
            } else converter.toApiPayload(it)
        }
    }

    override fun convertToDbList(data: List<ShortSummaryNetwork>): List<ShortSummary> {
        return data.map {
            // Mirrors the upload side. Rows with cmd 0x26 are rebuilt by the Ex4 converter and all
            // others by the default converter, both as synced db entities.
            if (it.cmd == 0x26) {
                ShortSummaryEx4Converter.toSyncedDbEntity(it)
            } else converter.toSyncedDbEntity(it)
        }
    }

    /**
     * Save fake minute records in a separate transaction because it should not affect the primary
     * one. Appearance of incorrect minute records must not interrupt saving the main data payload
     * (short summaries). If saving fake records fail, just ignore the whole insertion.
     */
    override fun upsert(list: List<@JvmSuppressWildcards ShortSummary>): Completable {
        // andThen starts the minute-record step only after the main upsert completes. If the main
        // upsert fails, that error reaches the caller and the step is skipped.
        return super.upsert(list).andThen(Completable.fromAction {
            if (list.isNotEmpty()) {
                // Each summary maps to one minute record, and the whole list goes to
                // insertWithIgnore in a single call.
                list.map(MinuteRecordsConverter::toDbEntity).apply {
                    Timber.d("Inserting %d of fake MinuteRecords:\n%s", size, joinToString("\n"))
                }.run(minuteRecordsDao::insertWithIgnore)
            } else {
                Timber.e("Skip inserting minute records because entities is empty.")
            }
        }.doOnError {
            Timber.e(it, "Saving fake minute records has failed: " + it.message)
        }.onErrorComplete())
    }
}
