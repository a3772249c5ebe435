/*
 * Pages one entity type's records from the server into the local database: download() asks the
 * subclass's loadData for each page, converts unseen items with the subclass converter and upserts
 * them through the DAO for the entity class, reporting progress through consumeProgress before
 * each page and once more at the end.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.tasks.sync2.scaleProgress
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.utils.dateutil.DateUtil
import com.syraren.healbesdk.utils.dateutil.timestamp

import io.reactivex.Single

import kotlin.math.max
import kotlin.reflect.KClass

abstract class ServerSyncEntity<Data : NetworkRecord, Entity : DatabaseEntity>(
    protected val consumeProgress: (Int) -> Unit,
    dataClass: KClass<Entity>,
    protected val serverClient: ServerClient
) {

    private val dao: SyncedDao<Entity> = DataStorage.db.getSyncedDao(dataClass)

    /**
     * Download all data from the server for this entity
     */
    fun download(onFinish: (KClass<Data>) -> Unit) {

        // The sync resumes at the DAO's last synced timestamp, but never earlier than the day
        // start given for SYNC_FROM_DAYS_BACK.
        val fromTs = max(
            DateUtil.dayStart(SYNC_FROM_DAYS_BACK).timestamp,
            dao.getLastSyncedTimestamp()
        )
        val lastRecords = ArrayList<Data>()
        // Holds items from recent pages so that a repeated item, matched by equals, is not stored
        // twice.
        var allRecords: MutableList<Data> = ArrayList()

        var toTs = fromTs
        val currentTs = DateUtil.getCurrentTimestamp()

        do {
            consumeProgress(scaleProgress(fromTs, currentTs, toTs))
            lastRecords.clear()

            val result: LoadResponse<Data> = getFromServer(toTs)

            // Each group's sensor id is copied onto its items before comparison and conversion.
            result.dataGroups?.forEach { group ->
                val tmpList: List<Data> = group.items

                tmpList.forEach { item: Data ->
                    item.sensorId = group.sensorId
                }

                val newItems = tmpList.filter { item: Data ->
                    !allRecords.contains(item)
                }

                if (newItems.isNotEmpty()) {
                    allRecords.addAll(newItems)
                    dao.upsert(getConverter().toSyncedDbList(newItems))
                    // Only the last new item of each group marks where that group's page ended.
                    lastRecords.add(newItems[newItems.lastIndex])
                }
            }
            // next page starts from the earliest of the last records of each group
            toTs = lastRecords
                .map { item -> item.recordTimestamp }
                .minOrNull() ?: 0
            // Older items cannot reappear, so they are pruned. For example, group ends at 100 and
            // 150 give toTs 100, and only items at 100 or later are kept. The loop stops once no
            // group adds anything new.
            allRecords = allRecords.filter { item: Data ->
                item.recordTimestamp >= toTs
            }
                .toMutableList()
        } while (!lastRecords.isEmpty())
        consumeProgress(scaleProgress(fromTs, currentTs, currentTs))
    }

    /**
     * Blocks the calling thread until the Single emits, and rethrows its error.
     */
    private fun getFromServer(fromTs: Long) =
        loadData(fromTs)
            .blockingGet()

    internal abstract fun getConverter(): Converter<Data, Entity>
    abstract fun loadData(fromTs: Long): Single<LoadResponse<Data>>
}

private const val SYNC_FROM_DAYS_BACK = 28
