/*
 * Gives Moxy a new RecommendationsView$$State each time it asks, to hold and replay the commands
 * sent to recommendation views.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`RecommendationsView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RecommendationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RecommendationsView$$State`()
    }

}
