/*
 * Holds blood pressure readings together with the isCountryJapan flag as one value.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure

data class BloodPressureData(
        val isCountryJapan: Boolean,
        val bloodPressures: List<BloodPressure>
)
