/*
 * Relays wristband state info to every attached view through a command queued under
 * SingleStateStrategy.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SingleStateStrategy

// Moxy finds the view state by the "$$State" suffix of the view name
class `WristbandStateView$$State` : MvpViewState<WristbandStateView>(), WristbandStateView {

    override fun setWristbandStateInfo(info: WristbandStateInfo) {
        val command = SetWristbandStateInfoCommand(info)
        // SingleStateStrategy clears the queue before adding this command, so only the newest
        // state info is replayed when a view attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.setWristbandStateInfo(info)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The info is held as stateInfo, letting a later attach replay the same object.
     */
    inner class SetWristbandStateInfoCommand internal constructor(@JvmField val stateInfo: WristbandStateInfo)
        : ViewCommand<WristbandStateView>("setWristbandStateInfo", SingleStateStrategy::class.java) {

        override fun apply(view: WristbandStateView) {
            view.setWristbandStateInfo(stateInfo)
        }
    }
}
