/*
 * Holds one energy sample, with burned and intake amounts over a startTime–endTime span, as an
 * immutable data class implementing HDEnergySample; the secondary constructor copies any other
 * implementation into it.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDEnergySample

/**
 * The generated equals compares all twelve properties, so samples that differ only in lastUpdate
 * are unequal.
 */
data class DbEnergySample(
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
        override val burned: Double,
        override val intake: Double
): HDEnergySample {
    /**
     * Arguments are positional, so swapping startTime and endTime (both Long) would still compile
     * but invert the span.
     */
    constructor(es: HDEnergySample) : this(
            es.id,
            es.lastUpdate,
            es.isDeleted,
            es.srcId,
            es.sourceType,
            es.identity,
            es.isManually,
            es.sensorId,
            es.startTime,
            es.endTime,
            es.burned,
            es.intake
    )
}
