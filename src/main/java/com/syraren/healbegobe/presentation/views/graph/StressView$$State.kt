/*
 * Forwards stress updates to attached views and queues each as a command; AddToEndSingleStrategy
 * removes an earlier queued update, so three calls while detached leave one, replayed with its own
 * refresh flag.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.StressViewData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `StressView$$State` : MvpViewState<StressView>(), StressView {
    override fun update(data: StressViewData, refresh: Boolean) {
        val command = UpdateCommand(data, refresh)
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
            val stressData: StressViewData,
            val refresh: Boolean
    ) : ViewCommand<StressView>("update", AddToEndSingleStrategy::class.java) {
        /**
         * Runs on attach with the values captured at call time.
         */
        override fun apply(view: StressView) {
            view.update(stressData, refresh)
        }
    }
}
