/*
 * Supplies the Moxy view state for the sleep presenter by returning a new SleepView$$State on each
 * getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.views.graph.`SleepView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SleepPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SleepView$$State`()
    }
}
