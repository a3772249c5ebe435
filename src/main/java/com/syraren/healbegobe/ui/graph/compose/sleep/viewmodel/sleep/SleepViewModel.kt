/*
 * Abstract contract for the sleep screen's zoomable view model, requiring a handler for each of
 * the four navigation clicks.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.viewmodel.sleep

import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel

abstract class SleepViewModel(initialState: SleepState) :
    ZoomableViewModel<SleepState, SleepScreenEvent>(initialState) {

    abstract fun onAlarmsClicked()
    abstract fun onBackClicked()
    abstract fun onHelpClicked()
    abstract fun onRecommendationsClicked()
}
