/*
 * Describes one weight measurement sent to the server, with its time written by
 * DateSecondSerializer and its source written by SourceSerializer.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.serverApi.serializers.DateSecondSerializer
import com.syraren.healbesdk.serverApi.serializers.SourceSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * measurementTime holds epoch seconds and may be null; toString shows it as an Instant, so 0
 * prints as 1970-01-01T00:00:00Z. When no source is given, it is Source.UNKNOWN.
 */
@Serializable
internal data class WeightAddPayload(
    @SerialName("weight")
    val weight: Double,

    @Serializable(with = DateSecondSerializer::class)
    @SerialName("timestamp")
    val measurementTime: Long?,

    @Serializable(with = SourceSerializer::class)
    @SerialName("src_id")
    val source: Source = Source.UNKNOWN
) {
    // shows the measurement time (epoch seconds) as an instant
    override fun toString(): String =
        "WeightAddPayload(weight=$weight, measurementTime=${measurementTime?.let { Instant.fromEpochSeconds(it) }}, source=$source)"
}
