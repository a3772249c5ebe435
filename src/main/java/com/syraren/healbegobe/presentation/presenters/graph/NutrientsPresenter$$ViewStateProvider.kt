/*
 * Supplies Moxy with a new NutrientsView$$State instance whenever it asks this provider for
 * NutrientsPresenter's view state.
 */
package com.syraren.healbegobe.presentation.presenters.graph

import com.syraren.healbegobe.presentation.views.graph.`NutrientsView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NutrientsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NutrientsView$$State`()
    }
}
