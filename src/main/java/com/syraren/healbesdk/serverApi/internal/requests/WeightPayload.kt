/*
 * Maps a weight reading to the server's JSON fields and back, and exposes it through HDWeight. The
 * timestamp field goes through a seconds serializer and last_update through a milliseconds
 * serializer, so the two Long values must hold epoch times in those units.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.serverApi.serializers.DateMillisSerializer
import com.syraren.healbesdk.serverApi.serializers.DateSecondSerializer
import com.syraren.healbesdk.serverApi.serializers.SourceSerializer
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Any field with a default may be absent when decoding; the reading then has no id or update time,
 * counts as not deleted and has an UNKNOWN source.
 */
@Serializable
data class WeightPayload(
    override val weight: Double,
    @SerialName("timestamp")
    @Serializable(with = DateSecondSerializer::class)
    override val measurementTime: Long,
    override val id: Long? = null,
    @SerialName("last_update")
    @Serializable(with = DateMillisSerializer::class)
    override val lastUpdate: Long? = null,
    @SerialName("is_deleted")
    override val isDeleted: Boolean = false,
    @SerialName("src_id")
    @Serializable(with = SourceSerializer::class)
    override val source: Source = Source.UNKNOWN
) : HDWeight {

    // Times are shown as instants: measurementTime in seconds, lastUpdate in milliseconds.
    override fun toString(): String =
        "WeightPayload(weight=$weight, " +
            "measurementTime=${Instant.fromEpochSeconds(measurementTime)}, " +
            "id=$id, " +
            "lastUpdate=${lastUpdate?.let { Instant.fromEpochMilliseconds(it) }}, " +
            "isDeleted=$isDeleted, " +
            "source=$source)"
}
