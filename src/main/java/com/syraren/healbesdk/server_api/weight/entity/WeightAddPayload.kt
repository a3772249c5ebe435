/*
 * Carries one new weight measurement as JSON: the value, its time through DateSecondsAdapter and
 * its source through SourceAdapter, with Source.UNKNOWN when no source is given.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.server_api.adapters.DateSecondsAdapter
import com.syraren.healbesdk.server_api.adapters.SourceAdapter
import com.syraren.healbesdk.utils.dateutil.toLogString

internal data class WeightAddPayload(
        @SerializedName("weight")
        internal val weight: Double,
        @JsonAdapter(DateSecondsAdapter::class)
        @SerializedName("timestamp")
        internal val measurementTime: Long,
        @JsonAdapter(SourceAdapter::class)
        @SerializedName("src_id")
        internal val source: Source = Source.UNKNOWN
) {
    /**
     * Passes measurementTime through toLogString so log output shows it in that readable form
     * rather than the raw Long.
     */
    override fun toString(): String {
        return "WeightAddPayload(weight=$weight, measurementTime=${measurementTime.toLogString()}, source=$source)"
    }
}
