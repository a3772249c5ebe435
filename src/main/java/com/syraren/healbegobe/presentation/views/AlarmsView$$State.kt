/*
 * Proxies AlarmsView through a single command type under SingleStateStrategy, so the queue holds
 * only the latest changeErrorState. Calls made with no view attached are stored for the next view
 * to attach.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy

open class `AlarmsView$$State` : MvpViewState<AlarmsView>(), AlarmsView {
    override fun changeErrorState(visible: Boolean) {
        val command = ChangeErrorStateCommand(visible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.changeErrorState(visible)
        }

        mViewCommands.afterApply(command)
    }


    /**
     * SingleStateStrategy clears every earlier command before storing this one, so a reattaching
     * view sees only the latest visible value.
     */
    inner class ChangeErrorStateCommand(@JvmField val visible: Boolean) : ViewCommand<AlarmsView>("changeErrorState", SingleStateStrategy::class.java) {
        override fun apply(mvpView: AlarmsView) {
            mvpView.changeErrorState(visible)
        }
    }
}
