/*
 * Room type converter that stores a GoalPlan as its integer id and restores it through
 * GoalPlan.byId when reading.
 */
package com.syraren.healbesdk.data_api.db_hd.converters

import androidx.room.TypeConverter

import com.syraren.healbesdk.models.healthdata.GoalPlan

internal object WeightGoalPlanConverter {

    @TypeConverter
    @JvmStatic
    internal fun fromGoalPlan(value: GoalPlan): Int {
        return value.id
    }

    @TypeConverter
    @JvmStatic
    internal fun toGoalPlan(id: Int): GoalPlan {
        return GoalPlan.byId(id)
    }
}
