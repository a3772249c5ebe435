/*
 * Holds one meal record as an immutable data class implementing HDMeal: intake and its cbh, fat
 * and protein amounts, a state code and a startTime–endTime span; the secondary constructor copies
 * any other HDMeal into it.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDMeal

/**
 * Equality covers all fifteen properties, so two meals differing only in state or lastUpdate are
 * unequal.
 */
data class DbMeal(
        override val id: Long?,
        override val lastUpdate: Long?,
        override val isDeleted: Boolean,
        override val srcId: String,
        override val sourceType: Int,
        override val identity: String,
        override val isManually: Boolean,
        override val sensorId: String,
        override val startTime: Long,
        override val endTime: Long,
        override val intake: Double,
        override val cbh: Double,
        override val fat: Double,
        override val protein: Double,
        override val state: Int
): HDMeal {
    /**
     * Positional copy: intake, cbh, fat and protein are all Double, so a misordered argument
     * compiles silently.
     */
    constructor(ml: HDMeal) : this(
            ml.id,
            ml.lastUpdate,
            ml.isDeleted,
            ml.srcId,
            ml.sourceType,
            ml.identity,
            ml.isManually,
            ml.sensorId,
            ml.startTime,
            ml.endTime,
            ml.intake,
            ml.cbh,
            ml.fat,
            ml.protein,
            ml.state
    )
}
