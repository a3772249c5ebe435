/*
 * Supplies Moxy with a new ConfirmWeightIntroView$$State to hold the view commands for this
 * presenter.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.views.weight.`ConfirmWeightIntroView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ConfirmWeightIntroPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ConfirmWeightIntroView$$State`()
    }
}
