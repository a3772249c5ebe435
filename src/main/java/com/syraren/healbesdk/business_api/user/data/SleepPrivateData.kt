/*
 * Serializable record of a version number and an optional string payload, both defaulted so absent
 * keys still decode.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class SleepPrivateData(
    val dataVersion: Long = 0,
    val data: String? = null
)
