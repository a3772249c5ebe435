/*
 * Holds one stress sample, with stress and emotional-tension levels plus calculationFlag, as an
 * immutable HDStress; the secondary constructor builds one from any HDStress by reading each
 * property.
 */
package com.syraren.healbesdk.data_api.db_hd.models.sample

import com.syraren.healbesdk.models.healthdata.HDStress

data class DbStress constructor(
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
        override val stressLevel: Int,
        override val emotionalTensionLevel: Int,
        override val calculationFlag: Boolean) : HDStress {

    /**
     * Arguments follow the primary constructor's order; stressLevel and emotionalTensionLevel are
     * both Int, so swapping them would still compile.
     */
    constructor(ss: HDStress) : this(
            ss.id, ss.lastUpdate, ss.isDeleted, ss.srcId, ss.sourceType, ss.identity,
            ss.isManually, ss.sensorId, ss.startTime, ss.endTime, ss.stressLevel,
            ss.emotionalTensionLevel, ss.calculationFlag
    )
}
