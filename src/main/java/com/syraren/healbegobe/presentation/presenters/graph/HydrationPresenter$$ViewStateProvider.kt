/*
 * Supplies the Moxy view state for the hydration presenter by returning a new HydrationView$$State
 * on each getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.views.graph.`HydrationView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HydrationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `HydrationView$$State`()
    }
}
