/*
 * Room type converter that stores a GoalStatus as its integer id and restores it through
 * GoalStatus.byId when reading.
 */
package com.syraren.healbesdk.data_api.db_hd.converters

import androidx.room.TypeConverter

import com.syraren.healbesdk.models.healthdata.GoalStatus

internal object WeightGoalStatusConverter {

    @TypeConverter
    @JvmStatic
    internal fun fromGoalStatus(value: GoalStatus): Int {
        return value.id
    }

    @TypeConverter
    @JvmStatic
    internal fun toGoalStatus(id: Int): GoalStatus {
        return GoalStatus.byId(id)
    }
}
