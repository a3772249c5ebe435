/*
 * Hands Moxy a new SelectGoalView$$State each time a view state is requested for this presenter.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.views.weight.`SelectGoalView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SelectGoalPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `SelectGoalView$$State`()
}
