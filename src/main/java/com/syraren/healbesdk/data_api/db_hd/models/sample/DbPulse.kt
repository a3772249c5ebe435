/*
 * Holds one heart-rate sample as an immutable HDPulse; the secondary constructor builds one from
 * any HDPulse by reading each property.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDPulse

data class DbPulse constructor(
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
        override val heartRate: Int) : HDPulse {

    /**
     * Arguments follow the primary constructor's order; startTime and endTime are both Long, so
     * swapping them would still compile.
     */
    constructor(ps: HDPulse) : this(
            ps.id, ps.lastUpdate, ps.isDeleted, ps.srcId, ps.sourceType,
            ps.identity, ps.isManually, ps.sensorId, ps.startTime, ps.endTime, ps.heartRate)
}
