/*
 * Groups three optional module settings, each left null when it is absent from the serialized
 * input.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.Serializable

@Serializable
data class ModulesNetwork(
    val alarms: AlarmsModuleNetwork? = null,
    val sleep: SleepModuleNetwork? = null,
    val water: WaterModuleNetwork? = null
)
