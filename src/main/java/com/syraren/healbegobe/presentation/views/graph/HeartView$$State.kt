/*
 * Queues heart updates and passes them to each attached view; SingleStateStrategy clears the whole
 * queue before adding, so only the most recent update is ever replayed.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartViewData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SingleStateStrategy

class `HeartView$$State` : MvpViewState<HeartView>(), HeartView {
    override fun update(data: HeartViewData, refresh: Boolean) {
        val command = UpdateCommand(data, refresh)
        // Runs even with no view attached, which is what lets a view that attaches later catch up.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.update(data, refresh)
        }
        viewCommands.afterApply(command)
    }

    inner class UpdateCommand(
            val heartViewData: HeartViewData,
            val refresh: Boolean
    ) : ViewCommand<HeartView>("update", SingleStateStrategy::class.java) {
        override fun apply(view: HeartView) {
            view.update(heartViewData, refresh)
        }
    }
}
