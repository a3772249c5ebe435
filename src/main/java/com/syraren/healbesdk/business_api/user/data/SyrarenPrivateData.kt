/*
 * Serializable wrapper whose sleep data defaults to a newly constructed SleepPrivateData when it
 * is not supplied.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class SyrarenPrivateData(
        val sleepPrivateData: SleepPrivateData = SleepPrivateData()
)
