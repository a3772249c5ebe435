/*
 * Holds the pressure screen's state: progress visibility and percent, the latest reading, and
 * whether the last attempt failed. The defaults describe an idle screen.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure

data class PressureScreenState(
    val isShowProgress: Boolean = false,
    val progress: Int = 0,
    val bloodPressure: BloodPressure? = null,
    val isMeasurementError: Boolean = false,
) : UiState
