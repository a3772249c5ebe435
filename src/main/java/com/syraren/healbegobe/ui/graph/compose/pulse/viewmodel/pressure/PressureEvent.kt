/*
 * Defines the one-shot signals the pressure view model sends: go back, measurement impossible now,
 * or measurement failed.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.pressure

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class PressureEvent : Event {
    object GoBack : PressureEvent()
    object MeasurementImpossibleError : PressureEvent()
    object MeasureFailedError : PressureEvent()
}
