/*
 * Moxy view state for TodaySummaryView. It forwards setTodaySummary to the attached views through
 * a SkipStrategy command. The summary is not stored, so a view that attaches afterwards does not
 * receive it and needs a fresh call.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.TodaySummaryInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

open class `TodaySummaryView$$State` : MvpViewState<TodaySummaryView>(), TodaySummaryView {
    override fun setTodaySummary(todaySummaryInfo: TodaySummaryInfo) {
        val command = SetTodaySummaryCommand(todaySummaryInfo)
        viewCommands.beforeApply(command)

        // With no attached view, the summary passed here is dropped.
        if (hasNotView()) return

        for (view in views) {
            view.setTodaySummary(todaySummaryInfo)
        }

        viewCommands.afterApply(command)
    }

    inner class SetTodaySummaryCommand(val todaySummaryInfo: TodaySummaryInfo) :
        ViewCommand<TodaySummaryView>("setTodaySummary", SkipStrategy::class.java) {
        override fun apply(view: TodaySummaryView) {
            view.setTodaySummary(todaySummaryInfo)
        }
    }
}
