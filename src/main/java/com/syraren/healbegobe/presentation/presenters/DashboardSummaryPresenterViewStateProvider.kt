/*
 * Supplies DashboardSummaryPresenter's view state, returning a new DashboardSummaryView$$State on
 * each getViewState call.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.views.`DashboardSummaryView$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `DashboardSummaryPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DashboardSummaryView$$State`()
    }
}
