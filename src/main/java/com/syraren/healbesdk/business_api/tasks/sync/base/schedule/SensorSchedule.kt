/*
 * Pulls a sensor's records from the wristband into a local synced table, then uploads unsynced
 * rows to the server. syncCondition reads the first wristband record and the newest local row for
 * sensorId, then turns them into a start/stop index range or an empty condition. execute runs only
 * when the client state is READY. It calls beforeStartDownloading, downloads from startIndex, and
 * then uploads. Uploading sends batches of up to UPLOAD_LIMIT rows, marks each batch synced on
 * success, and repeats until nothing is left or a batch fails.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context

import androidx.annotation.WorkerThread

import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tasks.sync.base.emptySyncCondition
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.exceptions.ServerWrongCodeResponseProcessor
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.dateutil.toLogString

import io.reactivex.Completable
import io.reactivex.Single

import kotlin.reflect.KClass

import timber.log.Timber

/**
 * Largest batch read by upload(); a backlog bigger than this goes out in several requests, one per
 * recursive call.
 */
const val UPLOAD_LIMIT = 500

abstract class SensorSchedule<Data : NetworkRecord, Entity : DatabaseEntity, SensorEntity : HBSensorEntity>(
        context: Context,
        private val mDbClass: KClass<Entity>,
        private val mDataClass: KClass<Data>,
        syrarenClient: SyrarenClient,
        serverClient: ServerClient,
        checksInterval: Long)
    : SensorIdSchedule<SensorEntity>(context, syrarenClient, serverClient, checksInterval) {

    internal abstract val hbConverter: HBConverter<Data, Entity, SensorEntity>

    /**
     * Looked up on every access rather than held in a field.
     */
    protected val dao: SyncedDao<Entity>
        get() = DataStorage.db.getSyncedDao(mDbClass)

    /**
     * Deferred so the wristband and the database are read only at subscription. The zip pairs the
     * first wristband record with the local row that has the highest recordTimestamp, and either
     * one may be null.
     */
    private val initialData: Single<InitialData<Entity, SensorEntity>>
        get() = Single.defer {
            val wristbandRecords: Single<List<SensorEntity>> = Single.defer {
                val records: List<SensorEntity>
                // A failed download becomes an empty list, so syncCondition sees a null first
                // record and returns an empty condition instead of an error.
                records = try {
                    listOf(downloadFirstRecord().blockingGet())
                } catch (e: Exception) {
                    Timber.e(e)
                    emptyList()
                }

                Single.just(records)
            }

            Single.zip<List<SensorEntity>, List<Entity>, InitialData<Entity, SensorEntity>>(wristbandRecords, dao.getLastActual(sensorId),
                    io.reactivex.functions.BiFunction { wristbandRecordsList, dbRecordsList ->
                        InitialData(
                                wristbandRecordsList.firstOrNull(),
                                dbRecordsList.maxByOrNull { it.recordTimestamp }
                        )
                    })
        }


    @WorkerThread
    private fun downloadFirstRecord(): Single<SensorEntity> {
        // The result carries totalRecords, which syncCondition uses to set the end of the range.
        return fetchWristbandWrapper(0, 1)
    }

    /**
     * The client state is checked at subscription; any state other than READY completes without
     * downloading or uploading.
     */
    override fun execute(): Completable = Completable.defer { if (syrarenClient.lastStateSync() == ClientState.READY) downloadAllRecords() else Completable.complete() }

    override fun syncCondition(): Single<SyncCondition<out Schedule>> {
        return initialData
                .onErrorReturn { InitialData(null, null) }
                .map { (firstWristbandRecord, lastDbRecord) ->
                    if (firstWristbandRecord == null) {
                        Timber.e("No records found by %s", javaClass.simpleName)
                        emptySyncCondition(javaClass.kotlin)
                    } else {
                        val startIndex = getSyncStartIndex(firstWristbandRecord, lastDbRecord)
                        // Indices are zero-based. With totalRecords 100 the stop is 99, and a
                        // start of 100 gives 99 - 100 < 0, so there is nothing to sync.
                        val stopIndex = firstWristbandRecord.totalRecords - 1

                        if (stopIndex - startIndex < 0) {
                            Timber.e("There are nothing to sync for %s, updating sync time", javaClass.simpleName)
                            // The sync time is still updated here, even though no range is
                            // produced.
                            updateSyncTime()
                            emptySyncCondition(javaClass.kotlin)
                        } else {
                            SyncCondition(javaClass.kotlin, startIndex, stopIndex)
                        }
                    }
                }
    }

    /**
     * Resumes after the stored index only if a local row exists, its timestamp is not older than
     * the wristband's first record, and the wristband holds more records than that index.
     * Otherwise it starts at the wristband's first index. For example, with first index 0, total
     * 100 and a stored index of 40 with a newer timestamp, the start is 41; if the stored
     * timestamp is older, the start is 0.
     */
    private fun getSyncStartIndex(firstWristbandRecord: SensorEntity, lastActualDbData: Entity?): Long {
        val wristbandRecordTimestamp = firstWristbandRecord.timestamp

        val idFromWristband = firstWristbandRecord.recordIndex
        val totalRecordsOnWristband = firstWristbandRecord.totalRecords

        log("wristband record first timestamp = ${wristbandRecordTimestamp.toLong().toLogString()}, first id = $idFromWristband, total = $totalRecordsOnWristband")

        // The 0 defaults only feed the log, because the resume check tests lastActualDbData for
        // null itself.
        val dbRecordTimestamp = lastActualDbData?.recordTimestamp ?: 0
        val dbRecordId = lastActualDbData?.recordIndex ?: 0 // id of last downloaded record from band

        log("last db record timestamp = ${dbRecordTimestamp.toLogString()}, record = $lastActualDbData")

        var startIndex = idFromWristband

        if (lastActualDbData != null && dbRecordTimestamp >= wristbandRecordTimestamp && totalRecordsOnWristband > dbRecordId) {
            startIndex = dbRecordId + 1
        }

        log("start index = $startIndex")

        return startIndex
    }

    @WorkerThread
    private fun downloadAllRecords(): Completable {
        return Completable
                .fromAction { beforeStartDownloading() }
                .andThen(downloadMultiple(startIndex))
                .onErrorComplete {
                    makeUploadRequest().blockingGet()?.let {
                        log(it)
                    }
                    false
                }
                .andThen(Completable.defer { makeUploadRequest().onErrorComplete() })
    }

    override fun updateFromWristband(entity: SensorEntity) {

        val entitiesToUpdate = convertFromHbToDb(entity)

        Timber.d("Inserting %s", entity.toString())
        dao.upsert(listOf(entitiesToUpdate))
    }

    /**
     * An empty block is logged and skipped, which keeps the entitiesToUpdate[0] in the log message
     * in range.
     */
    override fun updateFromWristbandBlock(entities: List<SensorEntity>) {
        if (entities.isNotEmpty()) {
            val entitiesToUpdate = entities.map { convertFromHbToDb(it) }

            Timber.d("Inserting %s of %s:\n%s", entitiesToUpdate.size, entitiesToUpdate[0].javaClass.simpleName, entitiesToUpdate.joinToString ( separator = "\n"))
            dao.upsert(entitiesToUpdate)

        } else {
            Timber.e("Skip inserting at %s because entities is empty.", javaClass.simpleName)
        }
    }

    /**
     * By default maps the record with this schedule's sensorId; subclasses may override it.
     */
    protected open fun convertFromHbToDb(entity: SensorEntity): Entity {
        return hbConverter.fromHbToDb(entity, sensorId)
    }

    protected open fun beforeStartDownloading() {
    }

    /**
     * Completes at once when offline. postUpload runs only if upload() returns normally, and a
     * failure in either is logged or swallowed, never propagated.
     */
    private fun makeUploadRequest(): Completable {
        return Completable.defer {
            if (!ConnectionTool.isConnected) {
                Timber.d("%s: skip sync because there is no Interned connection.", javaClass.simpleName)
                Completable.complete()
            } else {
                Completable
                        .fromAction { upload() }
                        .andThen(Completable.fromAction { postUpload() }
                                .doOnError { e -> Timber.e(e, "Post uploading failed: " + e.message) }
                        )
                        .onErrorComplete()
            }
        }
    }

    @WorkerThread
    protected open fun upload() {
        // This is a blocking read, so it must run off the main thread.
        val notSynced = dao.getNotSynced(UPLOAD_LIMIT).blockingGet()
        if (notSynced.isEmpty()) return

        val uploaded = Single.just(notSynced)
                .map { dataList -> hbConverter.toApiPayloadList(dataList) }
                .flatMap { executeServerUploadRequest(it) }
                .map { statusResponse -> ServerWrongCodeResponseProcessor.isSuccess(statusResponse) }
                .onErrorReturn { false }
                .blockingGet()

        if (uploaded) {
            notSynced.forEach { it.synced = true }
            dao.upsert(notSynced)
            // Each call takes the next batch. With 1200 unsynced rows the calls send 500, 500 and
            // 200, and the fourth call finds nothing and returns.
            upload()
        }
    }

    @WorkerThread
    protected open fun postUpload() {
    }

    @WorkerThread
    protected abstract fun executeServerUploadRequest(data: List<Data>): Single<StatusResponse>

    /**
     * Destructured in syncCondition; both fields are null when initialData fails.
     */
    protected data class InitialData<out Entity : DatabaseEntity, out SensorEntity : HBSensorEntity>(
            val firstWristbandRecord: SensorEntity?,
            val lastSyncedRecord: Entity?)
}
