/*
 * Describes one alarm exchanged with the server: its sleep quality, its time of day as minutes
 * past midnight, its raw flags and an optional decoded form of them.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlarmNetwork(
        @SerialName("sleep_quality") val sleepQuality: Int,
        @SerialName("minutes_since_midnight") val minutesSinceMidnight: Int,
        @SerialName("flags") val flags: Long,
        @SerialName("flags_decoded") val flagsDecoded: FlagsDecoded?
)
