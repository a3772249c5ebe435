/*
 * Turns hydration updates into commands, queues them and delivers them to all attached views;
 * under AddToEndSingleStrategy a second queued update evicts the first, so detached views get only
 * the newest data and flag.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.HydrationViewData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `HydrationView$$State` : MvpViewState<HydrationView>(), HydrationView {
    override fun update(data: HydrationViewData, refresh: Boolean) {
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
            val hydrationData: HydrationViewData,
            val refresh: Boolean
    ) : ViewCommand<HydrationView>("update", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the stored data and refresh flag when a view attaches.
         */
        override fun apply(view: HydrationView) {
            view.update(hydrationData, refresh)
        }
    }
}
