/*
 * Supplies Moxy with a new WeightGoalsHistoryView$$State each time, which keeps the commands sent
 * to the goals history views.
 */
package com.syraren.healbegobe.presentation.presenters.weight

import com.syraren.healbegobe.presentation.views.weight.`WeightGoalsHistoryView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `WeightGoalsHistoryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `WeightGoalsHistoryView$$State`()
    }

}
