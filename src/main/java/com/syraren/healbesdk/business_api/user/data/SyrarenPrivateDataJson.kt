/*
 * Serializable private-data record, defaulting to a fresh SleepPrivateDataJson, which toNew
 * converts into SyrarenPrivateData.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class SyrarenPrivateDataJson(
        val sleepPrivateData: SleepPrivateDataJson = SleepPrivateDataJson()
) {
    fun toNew() = SyrarenPrivateData(sleepPrivateData.toNew())
}
