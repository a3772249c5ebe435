/*
 * Bundles the user's hydration, sleep and marketing-consent settings, each with a default, so
 * missing fields deserialize to defaults.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class UserPreferences(
    val hydrationPreferences: HydrationPreferences = HydrationPreferences(),
    val sleepPreferences: SleepPreferences = SleepPreferences(),
    var allowMarketingCommunication: Boolean = false
)
