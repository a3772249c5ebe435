/*
 * Serializable holder of a nullable OldWeightGoal, writable only within the class.
 */
package com.syraren.healbegobe.main.userdata.storage.entity

import kotlinx.serialization.Serializable

@Serializable
class CreateWeightGoalEntity {
    var weightGoal: OldWeightGoal? = null
        private set
}
