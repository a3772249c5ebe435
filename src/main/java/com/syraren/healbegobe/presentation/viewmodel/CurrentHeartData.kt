/*
 * Pairs the sensor state with a heart rate reading. The empty companion allows extension functions
 * to be declared on CurrentHeartData.Companion.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.SensorStateViewModel
import com.syraren.healbesdk.business_api.tasks.entity.HeartRate

data class CurrentHeartData(val sensorState: SensorStateViewModel, val heartRate: HeartRate) {
    companion object
}
