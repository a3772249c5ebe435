/*
 * Supplies the Moxy view state for the Google Fit weight-tracking presenter by returning a new
 * TrackGoogleFitView$$State on each call.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.views.weight.`TrackGoogleFitView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `TrackGoogleFitPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `TrackGoogleFitView$$State`()
    }
}
