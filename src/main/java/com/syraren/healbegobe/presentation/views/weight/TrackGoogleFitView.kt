/*
 * Declares the Google Fit tracking screen calls, progress and skip-saving indicators plus error
 * and connect callbacks, on top of blockScreen from BlockScreenView, with latest-per-kind
 * AddToEndSingleStrategy queuing.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbegobe.presentation.views.BlockScreenView

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface TrackGoogleFitView : BlockScreenView {

    fun showProgress(show: Boolean)
    fun showSkipSaving(show: Boolean)

    fun onGoogleFitInitializationError()
    fun onGooglePlayServicesNotAvailableError()
    fun onGoogleFitAuthError()
    fun onConnectToGoogleFit()

}
