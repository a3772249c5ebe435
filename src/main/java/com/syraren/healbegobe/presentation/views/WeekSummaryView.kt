/*
 * Defines how a presenter hands a screen its weekly reports; under SkipStrategy, calls made while
 * no view is attached are dropped.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface WeekSummaryView : MvpView {

    fun setWeeksData(weeks : List<WeekReportData>)

}
