/*
 * Splits ServerData items into one group per sensor id for upload and logs the groups as JSON.
 */
package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.data_api.interfaces.ServerData
import timber.log.Timber

data class DataGroup<Item : Any>(
    @SerializedName("sensor_id")
    var sensorId: String,

    @SerializedName("resync_after")
    private var resyncAfter: Long? = null,

    @SerializedName("items")
    var items: List<Item>
)

fun <Item : ServerData> List<Item>.createDataGroups(resync: Boolean = false): List<DataGroup<Item>> {
    /**
     * Returning early on an empty list also keeps the first() calls in the log lines below from
     * throwing.
     */
    if (this.isEmpty()) {
        return listOf()
    }

    /**
     * toSet keeps first-seen order, so groups follow the order in which sensor ids first appear.
     * Each group then filters the whole list again.
     */
    val dataGroupList: List<DataGroup<Item>> = this.asSequence()
        .map { it.sensorId }
        .toSet()
        .asSequence()
        .map {
            // With resync, resyncAfter is the smallest timestamp over the whole list, not per
            // group. For example, items at 100 on sensor A and 50 on sensor B give both groups 50.
            DataGroup(
                it,
                if (resync) this.map { item -> item.recordTimestamp }.minOrNull() else null,
                this.filter { item -> item.sensorId == it }
            )
        }
        .toList()

    if (resync) {
        Timber.d("Resync " + this.size + " " +
            this.first()::class.simpleName.orEmpty() +
            ", created " + dataGroupList.size + " groups: " + gson.toJson(dataGroupList))
    } else {
        Timber.d("From " + this.size + " " +
            this.first()::class.simpleName.orEmpty() +
            ", created " + dataGroupList.size + " groups: " + gson.toJson(dataGroupList))
    }

    return dataGroupList
}

/**
 * Shared at file level and used only to build the debug log text.
 */
private val gson = Gson()
