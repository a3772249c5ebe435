/*
 * Supplies Moxy with the view state for the start-lose-weight intro presenter, returning a new
 * StartLoseWeightIntroView$$State on each call.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.views.weight.`StartLoseWeightIntroView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `StartLoseWeightIntroPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `StartLoseWeightIntroView$$State`()
    }

}
