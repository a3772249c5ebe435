/*
 * Pairs a nullable finished-flow flag with an optional OldWeightGoal, both null by default.
 */
package com.syraren.healbegobe.main.userdata.storage.entity

import kotlinx.serialization.Serializable

@Serializable
data class OldWeightIntroEntity(
        val isHasFinishFlow: Boolean? = null,
        val weightGoal: OldWeightGoal? = null
)
