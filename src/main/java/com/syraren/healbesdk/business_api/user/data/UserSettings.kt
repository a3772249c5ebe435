/*
 * Serializable bundle of wrist notification and unit settings, each falling back to its own
 * defaults.
 */
package com.syraren.healbesdk.business_api.user.data

import kotlinx.serialization.Serializable

@Serializable
data class UserSettings (

    val wristNotificationsSettings: WristNotificationsSettings = WristNotificationsSettings(),

    val unitSettings: UnitSettings = UnitSettings()
)
