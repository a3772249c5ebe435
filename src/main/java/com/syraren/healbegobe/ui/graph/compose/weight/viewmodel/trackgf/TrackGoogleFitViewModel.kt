/*
 * Contract for the Google Fit step of the weight intro: the screen asks to connect, passes init
 * results back, or skips, and the implementation answers with TrackGoogleFitEvent values over an
 * empty UI state.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.trackgf

import android.content.Context
import com.syraren.googlefit.GoogleFit
import com.syraren.healbegobe.ui.graph.compose.common.base.EmptyUiState
import com.syraren.healbegobe.ui.graph.compose.common.base.UiState
import com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.WeightIntroViewModel

abstract class TrackGoogleFitViewModel
    : WeightIntroViewModel<UiState, TrackGoogleFitEvent>(EmptyUiState()) {

    abstract fun onConnectToGoogleFitClicked(context: Context, clientId: String)

    abstract fun onGoogleFitInitResult(result: GoogleFit.InitResult)

    abstract fun onSkipClicked()
}
