/*
 * Synchronises one kind of record between the local database and the server, in both directions.
 * syncCondition estimates the pending work by asking the server for records newer than
 * maxTimestamp and by counting unsynced rows in the dao. execute then uploads unsynced rows in
 * batches, downloads newer records page by page, and finally runs the postUpload hook. Subclasses
 * supply the converter and the upload and download requests. They may also override the download
 * buffer, the entity conversion and the saving step. Both directions block on Rx calls inside
 * Completable.fromAction, so the work runs on whatever scheduler subscribes to execute.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context
import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.emptySyncCondition
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.math.max
import kotlin.reflect.KClass
import timber.log.Timber

/**
 * Sets how far back the download may start, through maxTimestamp.
 */
internal const val SYNC_FROM_DAYS_BACK = 28
/**
 * Batch size for each upload pass and page size for each download request.
 */
internal const val LIMIT = 500

abstract class ServerSchedule<Data : NetworkRecord, Entity : DatabaseEntity>(
        context: Context,
        private val mDbClass: KClass<Entity>,
        private val mDataClass: KClass<Data>,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        period: Long
) : SimpleSchedule(context, syrarenClient, serverClient, period) {

    private var from: Long = 0

    /**
     * The download start point is the later of the bound built from SYNC_FROM_DAYS_BACK and the
     * dao's last synced timestamp, so a download never starts before that bound.
     */
    protected val maxTimestamp: Long
        get() = max(dayStart(SYNC_FROM_DAYS_BACK).timestamp, dao.getLastSyncedTimestamp())

    /**
     * Looked up from DataStorage on each access, using mDbClass.
     */
    protected val dao: SyncedDao<Entity> get() = DataStorage.db.getSyncedDao(mDbClass)

    internal abstract val converter: Converter<Data, Entity>

    override fun syncCondition(): Single<SyncCondition<out SimpleSchedule>> =
            if (skipSync() || !ConnectionTool.isConnected) {
                Single.just(emptySyncCondition(this::class))
            } else {
                // The +1 skips the record at maxTimestamp itself, and no offset or limit is sent.
                Single.defer { createServerDownloadRequest(offset = null, from = maxTimestamp + 1, limit = null) }
                        .subscribeOn(SdkConfiguration.DEFAULT.dataScheduler)
                        .map { response ->
                            val data = converter.responseToData(response)

                            // When the response is empty or holds every record (total equals
                            // count), the converted size is the server count; otherwise total is
                            // used, or 0 when total is null. For example, total 1200 with count
                            // 500 gives 1200.
                            if (data.isEmpty() || response.total == response.count) {
                                data.size.toLong()
                            } else {
                                response.total ?: 0L
                            }
                        }
                        .onErrorReturnItem(0)
                        .map { countServer ->
                            val notSyncCount = dao.countNotSynced()

                            // With nothing to do on either side, the sync time is still recorded
                            // and an empty condition is returned.
                            if (countServer == 0L && notSyncCount == 0) {
                                Timber.e("There are nothing to sync for %s, updating sync time", this::class.java.simpleName)
                                updateSyncTime()
                                return@map emptySyncCondition(this::class)
                            }

                            // The local unsynced count is passed negated, next to the server
                            // count.
                            return@map SyncCondition(this::class, -notSyncCount.toLong(), countServer)
                        }
            }

    override fun execute(): Completable = Completable.defer {
        if (!ConnectionTool.isConnected) {
            Timber.d("%s: skip sync because there is no Interned connection.", this::class.java.simpleName)
            return@defer Completable.complete()
        }

        // Upload runs before download. Failures in postUpload are logged and swallowed, but an
        // exception thrown by the upload or download steps still fails the returned Completable.
        return@defer Completable.fromAction { uploadToServer() }
                .andThen(downloadFromServer())
                .andThen(Completable.fromAction { postUpload() }
                        .doOnError { err -> Timber.e(err, "Post uploading failed: ${err.message}") }
                        .onErrorComplete())
    }

    private fun uploadToServer() {

        // Each pass takes at most LIMIT rows, and an empty result ends the recursion.
        val notSynced = dao.getNotSynced(LIMIT).blockingGet()
        if (notSynced.isEmpty()) return

        // If conversion yields nothing, or the request fails or reports no success, the result is
        // false and these rows stay unsynced until the next run.
        val uploadSuccess = Single.just(notSynced)
                .map { convertDataToUpload(it) }
                .flatMap { data -> if (data.isEmpty()) Single.just(false) else makeUploadRequest(data) }
                .blockingGet()

        if (uploadSuccess) {
            notSynced.forEach { it.synced = true }
            dao.upsert(notSynced)
            // Recurses for the next batch. For example, 1200 unsynced rows go up as 500, 500 and
            // 200, and a fourth pass finds none.
            uploadToServer()
        }
    }

    protected open fun convertDataToUpload(data: List<Entity>): List<Data> = converter.toApiPayloadList(data)

    protected abstract fun executeServerUploadRequest(data: List<Data>): Single<StatusResponse>

    /**
     * Request errors map to false instead of propagating.
     */
    private fun makeUploadRequest(data: List<Data>): Single<Boolean> =
            Single.just(data)
                    .flatMap { executeServerUploadRequest(it) }
                    .map(ServerWrongCodeResponseProcessor::isSuccess)
                    .onErrorReturn { false }

    private fun downloadFromServer(): Completable = Completable.defer {
        Completable.fromAction {
            val batch = mutableListOf<Data>()
            val saved = prepareServerDownloadBuffer()
            // Substituted when a request fails, so the error does not propagate out of the loop.
            val defaultResponse = LoadResponse<Data>(listOf(0), null, null, null, null, emptyList())
            var from = maxTimestamp

            do {
                batch.clear()
                val response = createServerDownloadRequest(offset = 0, from = from, limit = LIMIT.toLong()).onErrorReturnItem(defaultResponse).blockingGet()
                response?.dataGroups?.forEach { group ->
                    val data = converter.groupToData(group)
                    // Records already in saved, compared by equality, are dropped, because each
                    // page starts at a timestamp that has already been seen.
                    val filteredData = data.filter { it !in saved }

                    if (filteredData.isNotEmpty()) {
                        saved.addAll(filteredData)
                        val dbEntities = convertToDbList(filteredData)
                        upsert(dbEntities).blockingAwait()
                        // Only the last new record of each group is kept, to choose the next start
                        // point.
                        batch.add(filteredData.last())
                    }
                }
                postNext(response.count?.toInt() ?: 0)

                // The next request starts at the earliest of those last records, so no group is
                // skipped. For example, groups ending at 100 and 80 restart from 80, and the saved
                // filter removes the overlap. An empty batch sets from to 0 but also ends the
                // loop.
                from = batch.firstOrNull()?.recordTimestamp ?: 0
                batch.drop(1).forEach {
                    if (from > it.recordTimestamp) {
                        from = it.recordTimestamp
                    }
                }

                // Drops buffered records older than the new start, which later pages starting at
                // from should not contain, so saved stays small.
                saved.removeAll { it.recordTimestamp < from }
            } while (batch.isNotEmpty())
        }
    }

    /**
     * Last loaded data, need to prevent duplications. Override to add custom functionality.
     */
    protected open fun prepareServerDownloadBuffer(): MutableList<Data> = mutableListOf()

    /**
     * Converts downloaded records to database entities marked as synced; override to fit the application needs.
     */
    protected open fun convertToDbList(data: List<Data>): List<Entity> =
            converter.toSyncedDbList(data)

    /**
     * Saves downloaded database entities.
     */
    open fun upsert(list: List<Entity>): Completable = Completable.fromAction {
        dao.upsert(list)
    }

    /**
     * Hook run after the download; execute logs and ignores its errors.
     */
    protected open fun postUpload() {}

    /**
     * Returns records from the given timestamp. syncCondition passes null offset and limit, and
     * the download loop passes 0 and LIMIT.
     */
    protected abstract fun createServerDownloadRequest(offset: Long?, from: Long, limit: Long?):
            Single<LoadResponse<Data>>
}
