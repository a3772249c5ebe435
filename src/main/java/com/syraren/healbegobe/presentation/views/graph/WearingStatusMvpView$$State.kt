/*
 * Queues the three wearing status calls as separate command types and forwards each to all
 * attached views. Because AddToEndSingleStrategy only evicts a command of the same type, the queue
 * may hold one of each status, replayed in the order of their latest calls.
 */
package com.syraren.healbegobe.presentation.views.graph

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `WearingStatusMvpView$$State` : MvpViewState<WearingStatusMvpView>(), WearingStatusMvpView {
    /**
     * Both hour counts are passed through unchanged, with no checks on range or order.
     */
    override fun showStatusCollectingData(realWearingHours: Int, goodWearingHours: Int) {
        val command = ShowStatusCollectingDataCommand(realWearingHours, goodWearingHours)
        // Queued first, so a view that attaches later still receives this status.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showStatusCollectingData(realWearingHours, goodWearingHours)
        }
        viewCommands.afterApply(command)
    }

    override fun showStatusNotEnoughWearing(realWearingHours: Int, goodWearingHours: Int) {
        val command = ShowStatusNotEnoughWearingCommand(realWearingHours, goodWearingHours)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showStatusNotEnoughWearing(realWearingHours, goodWearingHours)
        }
        viewCommands.afterApply(command)
    }

    override fun showStatusGoodWearing(realWearingHours: Int, goodWearingHours: Int) {
        val command = ShowStatusGoodWearingCommand(realWearingHours, goodWearingHours)
        // As with the other statuses, a call with no view attached returns after queuing.
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showStatusGoodWearing(realWearingHours, goodWearingHours)
        }
        viewCommands.afterApply(command)
    }

    /**
     * For example, collecting, then good, then collecting again while detached leaves good
     * followed by collecting, so a returning view gets good first and collecting last.
     */
    inner class ShowStatusGoodWearingCommand(
            val realWearingHours: Int,
            val goodWearingHours: Int
    ) : ViewCommand<WearingStatusMvpView>("showStatusGoodWearing", AddToEndSingleStrategy::class.java) {
        /**
         * Replays the hours captured when showStatusGoodWearing was called.
         */
        override fun apply(view: WearingStatusMvpView) {
            view.showStatusGoodWearing(realWearingHours, goodWearingHours)
        }
    }

    inner class ShowStatusNotEnoughWearingCommand(
            val realWearingHours: Int,
            val goodWearingHours: Int
    ) : ViewCommand<WearingStatusMvpView>("showStatusNotEnoughWearing", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WearingStatusMvpView) {
            view.showStatusNotEnoughWearing(realWearingHours, goodWearingHours)
        }
    }

    inner class ShowStatusCollectingDataCommand(
            val realWearingHours: Int,
            val goodWearingHours: Int
    ) : ViewCommand<WearingStatusMvpView>("showStatusCollectingData", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WearingStatusMvpView) {
            view.showStatusCollectingData(realWearingHours, goodWearingHours)
        }
    }
}
