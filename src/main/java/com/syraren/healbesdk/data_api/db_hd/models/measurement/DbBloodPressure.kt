/*
 * Holds one blood pressure measurement as an immutable data class implementing HDBloodPressure, so
 * records get value equality, hashCode and copy(). The secondary constructor turns any
 * HDBloodPressure implementation into this class.
 */
package com.syraren.healbesdk.data_api.db_hd.models.measurement

import com.syraren.healbesdk.models.healthdata.HDBloodPressure

data class DbBloodPressure(override val id: Long?,
                           override val lastUpdate: Long?,
                           override val isDeleted: Boolean,
                           override val srcId: String,
                           override val sourceType: Int,
                           override val identity: String,
                           override val isManually: Boolean,
                           override val sensorId: String,
                           override val measurementTime: Long,
                           override val systolicPressure: Int,
                           override val diastolicPressure: Int,
                           override val heartRate: Int) : HDBloodPressure {

    /**
     * Reads each interface property once and passes it by position, so the argument order must
     * follow the primary constructor; swapping two adjacent Int or String fields would still
     * compile.
     */
    constructor(bp: HDBloodPressure) : this(
            bp.id, bp.lastUpdate, bp.isDeleted, bp.srcId, bp.sourceType, bp.identity, bp.isManually, bp.sensorId,
            bp.measurementTime,
            bp.systolicPressure, bp.diastolicPressure, bp.heartRate)
}
