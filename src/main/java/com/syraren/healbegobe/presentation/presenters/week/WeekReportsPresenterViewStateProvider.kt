/*
 * Tells Moxy which view state to create for WeekReportsPresenter, returning a new
 * WeekSummaryView$$State on each call.
 */
package com.syraren.healbegobe.presentation.presenters.week

import com.syraren.healbegobe.presentation.views.`WeekSummaryView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Used in moxy
 */
class `WeekReportsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `WeekSummaryView$$State`()
}
