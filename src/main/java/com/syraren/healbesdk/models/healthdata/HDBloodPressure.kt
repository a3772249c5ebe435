/*
 * Single-moment reading of systolic and diastolic pressure with heart rate.
 */
package com.syraren.healbesdk.models.healthdata

interface HDBloodPressure : HDMeasurement, HDEntity, HDSource {
    val systolicPressure: Int
    val diastolicPressure: Int
    val heartRate: Int
}
