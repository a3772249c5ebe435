/*
 * Supplies a new WeekSummaryView$$State as the Moxy view state for DashboardWeekReportsPresenter.
 */
package com.syraren.healbegobe.presentation.presenters.week

import com.syraren.healbegobe.presentation.views.`WeekSummaryView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DashboardWeekReportsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `WeekSummaryView$$State`()
}
