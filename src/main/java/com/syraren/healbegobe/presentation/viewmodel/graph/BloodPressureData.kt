/*
 * Pairs a flag for whether the country is Japan with blood pressure readings.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure

data class BloodPressureData(
    val isCountryJapan: Boolean,
    val bloodPressures: List<BloodPressure>
)
