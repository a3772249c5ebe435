/*
 * Moxy view state for UpcomingView. It sends setUpcomingInfo to the views attached at call time
 * through a SkipStrategy command. No copy is queued for views that attach later.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.UpcomingInfo
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

open class `UpcomingView$$State` : MvpViewState<UpcomingView>(), UpcomingView {
    override fun setUpcomingInfo(info: UpcomingInfo) {
        val command = SetUpcomingInfoCommand(info)
        viewCommands.beforeApply(command)

        // Returning here with no view attached loses this UpcomingInfo.
        if (hasNotView()) return

        for (view in views) {
            view.setUpcomingInfo(info)
        }

        viewCommands.afterApply(command)
    }

    inner class SetUpcomingInfoCommand(val info: UpcomingInfo) :
        ViewCommand<UpcomingView>("setUpcomingInfo", SkipStrategy::class.java) {
        override fun apply(view: UpcomingView) {
            view.setUpcomingInfo(info)
        }
    }
}
