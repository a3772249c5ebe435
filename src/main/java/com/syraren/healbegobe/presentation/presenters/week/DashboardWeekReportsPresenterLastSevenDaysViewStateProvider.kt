/*
 * Supplies the view-state object for the last-seven-days presenter, returning a new
 * WeekSummaryView$$State on each call.
 */
package com.syraren.healbegobe.presentation.presenters.week

import com.syraren.healbegobe.presentation.views.`WeekSummaryView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DashboardWeekReportsPresenterLastSevenDays$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `WeekSummaryView$$State`()
    }
}
