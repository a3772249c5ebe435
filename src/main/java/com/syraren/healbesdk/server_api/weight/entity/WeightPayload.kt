/*
 * Gson model of a weight record that implements HDWeight, with adapters for its time, last-update
 * and source fields, plus extensions that turn any HDWeight into request wrappers.
 * toAddWeightModel copies only weight, measurement time and source. toUpdateWeightModel copies
 * every HDWeight property, including id, lastUpdate and the deletion flag, and leaves the
 * wrapper's local id null.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.server_api.adapters.DateMillisAdapter
import com.syraren.healbesdk.server_api.adapters.DateSecondsAdapter
import com.syraren.healbesdk.server_api.adapters.SourceAdapter
import com.syraren.healbesdk.utils.dateutil.TimestampExt

/**
 * Only weight and measurementTime are required; source falls back to Source.UNKNOWN.
 */
data class WeightPayload(
        @SerializedName("weight")
        override val weight: Double,
        @SerializedName("timestamp")
        @JsonAdapter(DateSecondsAdapter::class)
        override val measurementTime: Long,
        @SerializedName("id")
        override val id: Long? = null,
        @SerializedName("last_update")
        @JsonAdapter(DateMillisAdapter::class)
        override val lastUpdate: Long? = null,
        @SerializedName("is_deleted")
        override val isDeleted: Boolean = false,
        @SerializedName("src_id")
        @JsonAdapter(SourceAdapter::class)
        override val source: Source = Source.UNKNOWN
) : HDWeight {

    /**
     * lastUpdate uses DateMillisAdapter while measurementTime uses DateSecondsAdapter, so
     * lastUpdate is divided by 1000 before toLogString. For example, 5000 becomes 5, and a null
     * lastUpdate prints as null.
     */
    override fun toString(): String {
        return "WeightPayload(weight=$weight, " +
                "measurementTime=${TimestampExt.toLogString(measurementTime)}, " +
                "id=$id, " +
                "lastUpdate=${lastUpdate?.let { TimestampExt.toLogString(it / 1000) }}, " +
                "isDeleted=$isDeleted, " +
                "source=$source)"
    }
}

internal fun HDWeight.toAddWeightModel(): AddWeightModel {
    return AddWeightModel(
            item = WeightAddPayload(
                    weight = weight,
                    measurementTime = measurementTime,
                    source = source
            )
    )
}

/**
 * id and lastUpdate are passed through unchanged, even when null.
 */
internal fun HDWeight.toUpdateWeightModel(): WeightModel {
    return WeightModel(
            item = WeightPayload(
                    weight = weight,
                    measurementTime = measurementTime,
                    id = id,
                    lastUpdate = lastUpdate,
                    isDeleted = isDeleted,
                    source = source
            )
    )
}
