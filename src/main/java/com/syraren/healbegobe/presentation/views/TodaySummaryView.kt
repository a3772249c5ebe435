/*
 * Declares the one call that pushes a TodaySummaryInfo to the view. It uses SkipStrategy, so the
 * value is not replayed on re-attach.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.TodaySummaryInfo
import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface TodaySummaryView : MvpView {
    fun setTodaySummary(todaySummaryInfo: TodaySummaryInfo)
}
