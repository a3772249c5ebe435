/*
 * Tells Moxy which view state to create for StressPresenter, returning a new StressView$$State on
 * each call.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.views.graph.`StressView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Used in moxy
 */
class `StressPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `StressView$$State`()
}
