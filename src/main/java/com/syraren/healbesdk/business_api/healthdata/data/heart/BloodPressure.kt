/*
 * One blood pressure reading, with its heart rate and time of measurement.
 */
package com.syraren.healbesdk.business_api.healthdata.data.heart

import com.syraren.healbesdk.utils.dateutil.toLogString

data class BloodPressure(
    val systolic: Int,
    val diastolic: Int,
    val measurementTimestamp: Long,
    val heartRate: Int
) {
    override fun toString(): String {
        // The log form shows diastolic before systolic, then heart rate and the formatted
        // timestamp.
        return "BloodPressure($diastolic/$systolic, hr=$heartRate, ${toLogString(
            measurementTimestamp
        )})"
    }
}
