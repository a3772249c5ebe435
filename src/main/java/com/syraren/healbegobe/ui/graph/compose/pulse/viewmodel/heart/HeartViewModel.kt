/*
 * Base heart-screen view model: zoomable state holder for HeartScreenState and HeartEvent, with
 * three click handlers that implementations supply.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart

import com.syraren.healbegobe.ui.graph.compose.common.base.ZoomableViewModel

abstract class HeartViewModel(initialState: HeartScreenState) :
    ZoomableViewModel<HeartScreenState, HeartEvent>(initialState) {

    abstract fun onBackClicked()
    abstract fun onHelpClicked()
    abstract fun onBloodPressureClicked()
}
