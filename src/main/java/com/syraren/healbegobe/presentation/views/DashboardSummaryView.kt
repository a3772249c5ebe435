/*
 * Declares one command that delivers the day summary array. Under SkipStrategy it reaches only the
 * views attached when it is called.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.DaySummaryInfo
import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = SkipStrategy::class)
interface DashboardSummaryView: MvpView {

    fun setDaySummary(daySummary: Array<DaySummaryInfo>)
}
