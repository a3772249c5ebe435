/*
 * Supplies Moxy with a new SelectPlanView$$State, the view state that the presenter's viewState
 * commands pass through.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.views.weight.`SelectPlanView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `SelectPlanIntroPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SelectPlanView$$State`()
    }
}
