/*
 * Outcomes of the Google Fit connect step: move forward, go to main, or one of three errors (Play
 * services missing, init failure, auth failure).
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf

import com.syraren.healbegobe.ui.graph.compose.common.base.Event

sealed class TrackGoogleFitEvent : Event {
    object GoForward : TrackGoogleFitEvent()
    object GoMain : TrackGoogleFitEvent()
    object GooglePlayServicesNotAvailableError : TrackGoogleFitEvent()
    object GoogleFitInitializationError : TrackGoogleFitEvent()
    object GoogleFitAuthError : TrackGoogleFitEvent()
}
