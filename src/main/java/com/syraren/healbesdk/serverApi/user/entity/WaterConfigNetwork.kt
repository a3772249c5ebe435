/*
 * Holds the water module's settings as a serializable record whose snake_case JSON keys, such as
 * glass_volume and rest_offset, map to these Kotlin properties.
 */
package com.syraren.healbesdk.serverApi.user.entity

import com.syraren.healbesdk.serverApi.serializers.VibroSignalBooleanValidationSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only vibroSignal uses a custom serializer; the three Int fields use the default one.
 */
@Serializable
data class WaterConfigNetwork(

    @SerialName("glass_volume")
    val glassVolume: Int,

    @SerialName("vibro_signal")
    @Serializable(with = VibroSignalBooleanValidationSerializer::class)
    val vibroSignal: Boolean,

    @SerialName("rest_offset")
    val restOffset: Int,

    @SerialName("rest_duration")
    val restDuration: Int
)
