/*
 * Couples the sensor state with the current heart rate as one immutable value for the heart graph.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbesdk.business_api.healthdata.data.heart.CurrentHeartRate

data class CurrentHeartData(
    val sensorState: SensorStateViewModel,
    val heartRate: CurrentHeartRate
) {
    /**
     * An empty companion object gives a receiver that extension functions on
     * CurrentHeartData.Companion can attach to.
     */
    companion object
}
