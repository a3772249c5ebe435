/*
 * Serializable holder for the comfortable sleep duration configuration, defaulting to a new
 * instance.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class SleepPreferences(
    val comfortableSleepDurationConfig: ComfortableSleepDurationConfig = ComfortableSleepDurationConfig()
)
