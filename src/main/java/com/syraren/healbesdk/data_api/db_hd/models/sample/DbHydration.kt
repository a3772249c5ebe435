/*
 * Holds one hydration reading (level plus calculationFlag over a startTime–endTime span) as an
 * immutable data class implementing HDHydration; the secondary constructor copies any other
 * HDHydration into it.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDHydration

/**
 * The generated equals and hashCode cover all twelve properties, including id and lastUpdate, not
 * just identity.
 */
data class DbHydration(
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
        override val level: Int,
        override val calculationFlag: Boolean
): HDHydration {
    /**
     * Copies each property by position; reordering startTime and endTime, both Long, would compile
     * unnoticed and invert the span.
     */
    constructor(hd: HDHydration) : this(
            hd.id,
            hd.lastUpdate,
            hd.isDeleted,
            hd.srcId,
            hd.sourceType,
            hd.identity,
            hd.isManually,
            hd.sensorId,
            hd.startTime,
            hd.endTime,
            hd.level,
            hd.calculationFlag
    )
}
