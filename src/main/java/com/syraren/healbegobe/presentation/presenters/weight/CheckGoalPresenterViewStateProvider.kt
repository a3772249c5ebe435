/*
 * Supplies Moxy with a plain MvpView view state for CheckGoalPresenter, which declares no view
 * commands.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import moxy.MvpView
import moxy.`MvpView$$State`
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `CheckGoalPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `MvpView$$State`()
}
