package com.syraren.healbesdk.server_api.periodic_data.entity

import com.google.gson.annotations.SerializedName

/**
 * resyncAfter is private and only reaches the serialized JSON. It stays null unless the group is
 * built for a resync.
 */
data class DataGroup<Item : Any>(
    @SerializedName("sensor_id")
    var sensorId: String,

    @SerializedName("resync_after")
    private var resyncAfter: Long? = null,

    @SerializedName("items")
    var items: List<Item>
)
