/*
 * Syncs a wristband's current, non-finalized record and its finalized records with the local
 * database and the server. syncCondition asks the wristband for the record at index -1 and the
 * record at index 0. It compares their values with the ids stored in the DAO to choose a sync
 * range. execute then downloads the current record, stores it and uploads it. After that,
 * downloadFinalized pulls records from startIndex and uploads the entities the DAO still reports
 * as not synced. Subclasses supply the converter between sensor, database and network types, and
 * the server upload call.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context

import com.syraren.healbesdk.business_api.SdkConfiguration
import com.syraren.healbesdk.business_api.converters.tools.HBConverter
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.base.SummaryDao
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.data_api.interfaces.HBSensorEntity
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.device_api.api.exceptions.EmptyBodyException
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.dateutil.currentDate

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import kotlin.reflect.KClass

import timber.log.Timber

private val RECORDS_COUNT = 1
/**
 * Index -1 is used both to read totalRecords in syncCondition and to fetch the current record in
 * fetchCurrent.
 */
private val START_INDEX = -1L
private val ZERO_INDEX = 0L

/**
 * Base class to Current records synchronization
 * Current record is last non-finalized record that placed on wristband.
 */
abstract class CurrentSchedule<Entity, Data, SensorEntity>(
    context: Context,
    private val mDbClass: KClass<Entity>,
    private val mDataClass: KClass<Data>,
    syrarenClient: SyrarenClient,
    serverClient: ServerClient,
    sensorId: Long
) : SensorIdSchedule<SensorEntity>(context, syrarenClient, serverClient, sensorId)
        where SensorEntity : HBSensorEntity,
              Data : NetworkRecord,
              Entity : DatabaseEntity {

    // Index used when there is no finalized record to download
    protected val FAKE_INDEX = -2L
    override fun force() = true

    private val dao: SummaryDao<Entity> get() =
        DataStorage.db.getSummaryDao(mDbClass)

    /**
     * Both wristband reads map errors to 0. A failed count read therefore falls into the branch
     * that assumes no finalized records.
     */
    override fun syncCondition(): Single<SyncCondition<out Schedule>> = Single.zip(
        fetchRecordFromWristband(START_INDEX, RECORDS_COUNT)
            .map { it.totalRecords }
            .onErrorReturn { 0L },
        fetchRecordFromWristband(ZERO_INDEX, RECORDS_COUNT)
            .map { it.timestamp.toLong() }
            .onErrorReturn { 0L },
        BiFunction { totalRecords, zeroRecordTimestamp ->
            if (totalRecords != 0L) {
                // Blocks the combiner thread on the DAO query for ids tied to the index-0
                // timestamp.
                val lastIds = dao.lastIds(zeroRecordTimestamp).blockingGet().sorted()
                val filteredIds = lastIds.filter { it >= 0 }
                // The stored non-negative ids must form a run that ends at totalRecords - 1. For
                // example, with totalRecords 5 and ids [2,3,4], the set contains 4 and its size of
                // 3 equals 5 - 2, so the result is true. With ids [2,4], the size of 2 does not
                // equal 3, so the result is false.
                val canFinalize = filteredIds.isNotEmpty() &&
                        filteredIds.contains(totalRecords - 1) &&
                        filteredIds.size == (totalRecords - filteredIds.first()).toInt()

                // Either branch forces the sync. Only a contiguous stored run yields the real
                // range (totalRecords, totalRecords); otherwise both ends are FAKE_INDEX.
                if (canFinalize) {
                    log("${this::class.java} ${currentDate} Current record will be able to finalize during synchronization, so we'll try to download record with index $endIndex")
                    SyncCondition(this::class, totalRecords, totalRecords, forceSync = true)
                } else SyncCondition(this::class, FAKE_INDEX, FAKE_INDEX, forceSync = true)
            } else {
                log("There are no finalized records on wristband")
                SyncCondition(this::class, FAKE_INDEX, FAKE_INDEX, forceSync = true)
            }
        }
    )

    override fun canLoadBlocks(): Boolean = false

    /**
     * The deferral checks the client state at subscription time. If the client is not READY,
     * nothing is downloaded.
     */
    override fun execute(): Completable = Completable.defer {
        if (syrarenClient.lastStateSync() == ClientState.READY) {
            downloadAllRecords()
        } else Completable.complete()
    }

    /**
     * The finalized download starts only after the current record completes, and it runs on the
     * SDK tasks scheduler.
     */
    private fun downloadAllRecords() =
        downloadCurrent().observeOn(SdkConfiguration.DEFAULT.tasksScheduler).andThen(downloadFinalized())

    /**
     * Download Current record and synchronize it with server.
     */
    private fun downloadCurrent(): Completable = Completable.defer {

        log("begin to sync current ${this::class.java.simpleName}")

        fetchCurrent()
            .flatMap(::updateFromSensor)
            .map(hbConverter::toApiPayloadList)
            .flatMapCompletable(::makeUploadRequest)
            .doOnComplete { log("current ${this::class.java.simpleName} completed") }

    }

    /**
     * Download and store in DB finalized but not uploaded records
     * Also upload it to server
     */
    private fun downloadFinalized(): Completable = Completable.defer {
        // Download is skipped only when both startIndex and endIndex equal FAKE_INDEX.
        if (startIndex != FAKE_INDEX || endIndex != FAKE_INDEX) {
            log("download ${this::class.java.simpleName} from $startIndex to $endIndex")

            // An EmptyBodyException means no new finalized record and completes normally. Other
            // errors are logged and re-raised, but onErrorComplete below swallows them, so this
            // method never emits an error.
            downloadMultiple(startIndex)
                .onErrorResumeNext { t ->
                    if (t is EmptyBodyException) {
                        log("there is no new finalized record")
                        Completable.complete()
                    } else {
                        log(t)
                        Completable.error(t)
                    }
                }
                .andThen(Completable.defer {
                    if (ConnectionTool.isConnected) {
                        // The pending-entity upload runs only while connected. If the DAO returns
                        // an empty list, it completes without a server call.
                        val entities = dao.getNotSynced(500).blockingGet()
                        if (entities.isNotEmpty()) {
                            makeUploadRequest(hbConverter.toApiPayloadList(entities))
                        } else {
                            Completable.complete()
                        }
                    } else {
                        Completable.complete()
                    }
                })
                .onErrorComplete()
        } else {
            log("nothing to download else for current ${HBSensorEntity::class.java.simpleName}")
            Completable.complete()
        }
    }

    private fun fetchCurrent(): Single<SensorEntity> =
        fetchRecordFromWristband(START_INDEX, RECORDS_COUNT)

    /**
     * Update Current record and insert it in DB
     */
    private fun updateFromSensor(sensorEntity: SensorEntity): Single<List<Entity>> {
        postNext(RECORDS_COUNT)

        val entity = listOf(sensorEntity)
            .let { hbConverter.fromHbToDbList(it, sensorId) }

        // The updated list is emitted again so downloadCurrent can convert it to payloads.
        return dao.updateNonFinalized(entity).toSingleDefault(entity)
    }

    /**
     * Upload synced records to server
     */
    private fun makeUploadRequest(records: List<Data>): Completable {
        // Only the first connectivity value is read. If it is false, filter leaves the Maybe empty
        // and the Completable finishes without uploading. The server's StatusResponse is
        // discarded.
        return ConnectionTool.observeIsConnected()
            .firstOrError()
            .filter { it }
            .flatMapCompletable { executeServerUploadRequest(records).ignoreElement() }
    }

    protected abstract fun executeServerUploadRequest(records: List<Data>): Single<StatusResponse>

    /**
     * Converts one sensor entity with this schedule's sensorId and upserts it.
     */
    override fun updateFromWristband(entity: SensorEntity) {
        val dbEntity = hbConverter.fromHbToDb(entity, sensorId)
        Timber.d("Inserting %s", entity.toString())

        dao.upsert(listOf(dbEntity))
    }

    override fun updateFromWristbandBlock(entities: List<SensorEntity>) {

        val dbEntities: List<Entity> = hbConverter.fromHbToDbList(entities, sensorId)

        // An empty conversion result skips both the log and the upsert.
        if (dbEntities.isNotEmpty()) {
            Timber.d("Inserting %s of %s", dbEntities.size, entities[0].javaClass.simpleName)
            dao.upsert(dbEntities)
        }
    }

    /**
     * Converts between network Data, database Entity and SensorEntity for the subclass's record
     * type.
     */
    internal abstract val hbConverter: HBConverter<Data, Entity, SensorEntity>
}
