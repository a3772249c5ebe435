/*
 * Supplies Moxy with a new EnergyDailyView$$State instance whenever it asks this provider for
 * EnergyDailyPresenter's view state.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.views.graph.`EnergyDailyView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EnergyDailyPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `EnergyDailyView$$State`()
    }
}
