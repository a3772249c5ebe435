/*
 * Forwards setDaySummary to attached views through a SkipStrategy command, which Moxy never
 * queues.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.DaySummaryInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

class `DashboardSummaryView$$State` : MvpViewState<DashboardSummaryView>(), DashboardSummaryView {
    override fun setDaySummary(daySummary: Array<DaySummaryInfo>) = SetDaySummaryCommand(daySummary).run {
        viewCommands.beforeApply(this)
        // With no view attached the summary is lost, because SkipStrategy stored nothing in
        // beforeApply.
        if (hasNotView()) return
        views.forEach { it.setDaySummary(daySummary) }
        viewCommands.afterApply(this)
    }


    /**
     * The tag and array are kept only for the duration of this call.
     */
    inner class SetDaySummaryCommand(val daySummary: Array<DaySummaryInfo>) : ViewCommand<DashboardSummaryView>("setDaySummary", SkipStrategy::class.java) {
        override fun apply(view: DashboardSummaryView) = view.setDaySummary(daySummary)
    }


}
