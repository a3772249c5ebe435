/*
 * Wraps a list of records of one NetworkRecord type with the sensor id they belong to; the
 * optional internal resyncAfter decodes to null when its key is absent.
 */
package com.syraren.healbesdk.serverApi.periodicData.entity

import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DataGroup<Item : NetworkRecord>(
    @SerialName("sensor_id")
    val sensorId: String,

    @SerialName("items")
    val items: List<Item>,

    @SerialName("resync_after")
    internal val resyncAfter: Long? = null
) {

    /**
     * A null resyncAfter prints as "without resync" instead of a time.
     */
    override fun toString(): String {
        return "DataGroup(sensorId='$sensorId', " +
            "${resyncAfter?.let { "resyncAfter=${Instant.fromEpochSeconds(it)}" } ?: "without resync"}, " +
            "items=$items)"
    }
}
