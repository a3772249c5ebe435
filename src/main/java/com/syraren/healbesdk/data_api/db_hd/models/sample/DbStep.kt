/*
 * Holds one step-count sample as an immutable HDStep; the secondary constructor builds one from
 * any HDStep by reading each property.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDStep

/**
 * Data-class equality covers all eleven properties, id and lastUpdate included, so otherwise
 * identical samples with different ids are unequal.
 */
data class DbStep constructor(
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
        override val steps: Int) : HDStep {

    constructor(sp: HDStep) : this(
            sp.id, sp.lastUpdate, sp.isDeleted, sp.srcId, sp.sourceType,
            sp.identity, sp.isManually, sp.sensorId, sp.startTime, sp.endTime, sp.steps)
}
