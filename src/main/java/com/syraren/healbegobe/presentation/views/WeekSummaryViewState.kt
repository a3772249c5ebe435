/*
 * Relays setWeeksData to each attached view, wrapping the call in a command that Moxy's queue
 * hands to the strategy before and after delivery.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.WeekReportData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

// Moxy finds the view state by the "$$State" suffix of the view name
class `WeekSummaryView$$State` : MvpViewState<WeekSummaryView>(), WeekSummaryView {

    override fun setWeeksData(weeks: List<WeekReportData>) {
        val command = SetWeeksDataCommand(weeks)
        viewCommands.beforeApply(command)

        // With SkipStrategy the queue keeps nothing, so weeks sent while no view is attached are
        // lost, not replayed.
        if (hasNotView()) return

        for(view in views) {
            view.setWeeksData(weeks)
        }

        viewCommands.afterApply(command)
    }

    inner class SetWeeksDataCommand internal constructor(@JvmField val data : List<WeekReportData>) : ViewCommand<WeekSummaryView>("setWeeksData", SkipStrategy::class.java) {

        override fun apply(view: WeekSummaryView) {
            view.setWeeksData(data)
        }

    }
}
