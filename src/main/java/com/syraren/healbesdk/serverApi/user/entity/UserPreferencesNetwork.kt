/*
 * Holds the user's unit and consent preferences as exchanged in JSON, with each snake_case key
 * mapped to a property by kotlinx.serialization.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * glass_volume has no default, so decoding fails when it is missing; the JSON key water_unit fills
 * volumeUnit.
 */
@Serializable
data class UserPreferencesNetwork(
    @SerialName("weight_unit") val weightUnit: WeightUnitNetwork? = null,
    @SerialName("height_unit") val heightUnit: HeightUnitNetwork? = null,
    @SerialName("distance_unit") val distanceUnit: DistanceUnitNetwork? = null,
    @SerialName("water_unit") val volumeUnit: VolumeUnitNetwork? = null,
    @SerialName("glass_volume") val glassVolume: Int,
    @SerialName("send_debug_data") val sendDebugData: Boolean = false,
    @SerialName("allow_marketing_communication") val allowMarketingCommunication: Boolean = false,
)
