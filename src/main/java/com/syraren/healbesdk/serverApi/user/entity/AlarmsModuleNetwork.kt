/*
 * Wraps the alarm list with a last-modified value; both fields have defaults, so decoding still
 * works when either key is missing.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AlarmsModuleNetwork(
        @SerialName("last_modified") val lastModified: Long = 0L,
        @SerialName("items") val items: List<AlarmNetwork> = emptyList()
)
