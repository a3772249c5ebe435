/*
 * Wraps each AlarmView call in a command and hands it to the base class's command queue
 * (mViewCommands), whose strategy decides whether to keep it for replay. The call then goes to
 * every attached view in mViews, and afterApply runs last. When no view is attached, the method
 * returns right after beforeApply, so only queued commands reach a view that attaches later. init
 * and the progress flags are kept this way, while close and the duplicate notices are dropped.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm

open class `AlarmView$$State` : MvpViewState<AlarmView>(), AlarmView {
    override fun init(alarm: UserAlarm) {
        val command = InitCommand(alarm)
        // beforeApply runs before the attached-view check, so the strategy can record the command
        // even when no view is present. The stored command is what a newly attached view is
        // replayed with.
        mViewCommands.beforeApply(command)

        // With no views, afterApply is skipped as well as delivery, so the command's fate depends
        // on what beforeApply did.
        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.init(alarm)
        }

        // afterApply runs only after every attached view has received the call, giving the
        // strategy a hook once delivery is complete.
        mViewCommands.afterApply(command)
    }

    override fun close() {
        val command = CloseCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.close()
        }

        mViewCommands.afterApply(command)
    }

    override fun setProgressVisibility(updateVisible: Boolean, removeVisible: Boolean) {
        val command = SetProgressVisibilityCommand(updateVisible, removeVisible)
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.setProgressVisibility(updateVisible, removeVisible)
        }

        mViewCommands.afterApply(command)
    }

    override fun foundDisabledDuplicates() {
        val command = FoundDisabledDuplicatesCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.foundDisabledDuplicates()
        }

        mViewCommands.afterApply(command)
    }

    override fun foundDuplicates() {
        val command = FoundDuplicatesCommand()
        mViewCommands.beforeApply(command)

        if (mViews == null || mViews.isEmpty()) {
            return
        }

        for (view in mViews) {
            view.foundDuplicates()
        }

        mViewCommands.afterApply(command)
    }


    inner class FoundDuplicatesCommand : ViewCommand<AlarmView>("foundDuplicates", SkipStrategy::class.java) {
        override fun apply(mvpView: AlarmView) {
            mvpView.foundDuplicates()
        }
    }

    inner class FoundDisabledDuplicatesCommand : ViewCommand<AlarmView>("foundDisabledDuplicates", SkipStrategy::class.java) {
        override fun apply(mvpView: AlarmView) {
            mvpView.foundDisabledDuplicates()
        }
    }

    /**
     * The command keeps both flags, so a view that reattaches gets the last pair. For example,
     * after setProgressVisibility(false, true) it is replayed with false and true.
     */
    inner class SetProgressVisibilityCommand(@JvmField val updateVisible: Boolean, @JvmField val removeVisible: Boolean) : ViewCommand<AlarmView>("setProgressVisibility", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AlarmView) {
            mvpView.setProgressVisibility(updateVisible, removeVisible)
        }
    }

    /**
     * Under SkipStrategy, a close sent while no view is attached is never stored, so that view
     * never receives it.
     */
    inner class CloseCommand : ViewCommand<AlarmView>("close", SkipStrategy::class.java) {
        override fun apply(mvpView: AlarmView) {
            mvpView.close()
        }
    }

    /**
     * The command holds the alarm passed in, so a reattaching view is initialised again with the
     * most recent init argument.
     */
    inner class InitCommand(@JvmField val alarm: UserAlarm) : ViewCommand<AlarmView>("init", AddToEndSingleStrategy::class.java) {
        override fun apply(mvpView: AlarmView) {
            mvpView.init(alarm)
        }
    }
}
