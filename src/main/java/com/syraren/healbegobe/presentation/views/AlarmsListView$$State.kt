/*
 * Wraps each AlarmsListView call in a command, passes it to mViewCommands.beforeApply, forwards it
 * to every attached view, and then calls afterApply. If no view is attached, it stops after
 * beforeApply, so only commands the strategy kept reach a later view. Each command records its
 * arguments so a replay sends the same values as the original call.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.OneExecutionStateStrategy
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

open class `AlarmsListView$$State` : MvpViewState<AlarmsListView>(), AlarmsListView {
    override fun init(alarms: List<UserAlarm>, isErrorStateVisible: Boolean) {
        val command = InitCommand(alarms, isErrorStateVisible)
        // Recording the command before the view check lets a list sent while detached still reach
        // the next attached view.
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.init(alarms, isErrorStateVisible)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * The Int is passed through unchanged, and the stored command replays that same value on
     * reattach.
     */
    override fun onError(message: Int) {
        val command = OnErrorCommand(message)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.onError(message)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * This navigation command is removed once applied, so a reattaching view does not receive goAddAlarm again.
     */
    override fun goAddAlarm() {
        val command = GoAddAlarmCommand()
        mViewCommands.beforeApply(command)

        // If no view is attached, goAddAlarm stays queued and afterApply does not run, so it is
        // delivered once when a view next attaches.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.goAddAlarm()
        }

        mViewCommands.afterApply(command)
    }

    override fun tooManyAlarms(maxCount: Int) {
        // The stored maxCount lets a reattaching view show the limit message again with the same
        // number.
        val command = TooManyAlarmsCommand(maxCount)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.tooManyAlarms(maxCount)
        }

        mViewCommands.afterApply(command)
    }

    /**
     * Only the latest visibility value is kept, so a reattaching view gets the current state
     * rather than each change in turn.
     */
    override fun setAlarmsUpdatingOnWristbandVisibility(isVisible: Boolean) {
        val command = SetAlarmsUpdatingOnWristbandVisibilityCommand(isVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setAlarmsUpdatingOnWristbandVisibility(isVisible)
        }

        mViewCommands.afterApply(command)
    }


    inner class SetAlarmsUpdatingOnWristbandVisibilityCommand(@JvmField val isVisible: Boolean) : ViewCommand<AlarmsListView>("setAlarmsUpdatingOnWristbandVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AlarmsListView) {
            mvpView.setAlarmsUpdatingOnWristbandVisibility(isVisible)
        }
    }

    inner class TooManyAlarmsCommand(@JvmField val maxCount: Int) : ViewCommand<AlarmsListView>("tooManyAlarms", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AlarmsListView) {
            mvpView.tooManyAlarms(maxCount)
        }
    }

    /**
     * OneExecutionStateStrategy keeps the command in beforeApply and removes it in afterApply, so
     * it reaches views only once.
     */
    inner class GoAddAlarmCommand : ViewCommand<AlarmsListView>("goAddAlarm", OneExecutionStateStrategy::class.java) {
        override fun apply(mvpView: AlarmsListView) {
            mvpView.goAddAlarm()
        }
    }

    inner class OnErrorCommand(@JvmField val message: Int) : ViewCommand<AlarmsListView>("onError", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AlarmsListView) {
            mvpView.onError(message)
        }
    }

    /**
     * The command keeps both the list and the error flag, so a reattaching view is initialised
     * again with the same pair from the latest init call.
     */
    inner class InitCommand(@JvmField val alarms: List<UserAlarm>, @JvmField val isErrorStateVisible: Boolean) : ViewCommand<AlarmsListView>("init", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AlarmsListView) {
            mvpView.init(alarms, isErrorStateVisible)
        }
    }
}
