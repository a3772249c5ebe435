/*
 * Supplies Moxy with a new TodaySummaryView$$State whenever TodaySummaryPresenter needs a view
 * state.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`TodaySummaryView$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `TodaySummaryPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `TodaySummaryView$$State`()
    }
}
