package com.syraren.healbegobe.presentation.presenters.week

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.syraren.healbegobe.presentation.views.`WeekSummaryView$$State`

class `DashboardWeekReportsPresenter$$ViewStateProvider` : ViewStateProvider() {
    /**
     * Every call returns a new WeekSummaryView$$State as the view state.
     */
    override fun getViewState(): MvpViewState<out MvpView> = `WeekSummaryView$$State`()
}
