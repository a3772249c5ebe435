/*
 * Serializable variant that reads its payload from a "Data" key; toNew copies both fields
 * unchanged into SleepPrivateData.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SleepPrivateDataJson(
    val dataVersion: Long = 0,
    @SerialName("Data")
    val data: String? = null
) {
    fun toNew(): SleepPrivateData =
        SleepPrivateData(dataVersion, data)
}
