/*
 * Records each RestoreGoBeAccessView call as a command, forwards it to every attached view, and
 * keeps it for replay to views that attach later. Each override builds a command, lets
 * mViewCommands apply AddToEndSingleStrategy in beforeApply, and stops if no view is attached.
 * Otherwise it calls each view and ends with afterApply. All nine commands share that strategy and
 * are tagged with their method name. The queue therefore holds at most the latest call of each
 * method, ordered by when each was last made.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy

class `RestoreGoBeAccessView$$State` : MvpViewState<RestoreGoBeAccessView>(),
    RestoreGoBeAccessView {

    override fun showProgress() {
        val command: ViewCommand<RestoreGoBeAccessView> = ShowProgressCommand()
        // Queuing before the view check is what preserves the call. With no view attached the
        // method returns here, and the command waits in mViewCommands until a view attaches and it
        // is applied.
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showProgress()
        }
        mViewCommands.afterApply(command)
    }

    override fun hideProgress() {
        // showProgress and hideProgress have separate tags, so both stay queued. Calling show then
        // hide replays as show then hide. Calling show, hide, show moves showProgress to the end,
        // so the restored view ends up showing progress.
        val command: ViewCommand<RestoreGoBeAccessView> = HideProgressCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.hideProgress()
        }
        mViewCommands.afterApply(command)
    }

    override fun setButtonEnabled(enabled: Boolean) {
        // A later setButtonEnabled replaces this command, so setButtonEnabled(false) followed by
        // setButtonEnabled(true) replays only true.
        val command: ViewCommand<RestoreGoBeAccessView> = SetButtonEnabledCommand(enabled)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.setButtonEnabled(enabled)
        }
        mViewCommands.afterApply(command)
    }

    override fun showPukError(error: Boolean) {
        // The flag is stored as given. showPukError(false) replaces a queued showPukError(true),
        // since the tag ignores the argument.
        val command: ViewCommand<RestoreGoBeAccessView> = ShowPukErrorCommand(error)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showPukError(error)
        }
        mViewCommands.afterApply(command)
    }

    override fun pinRestored() {
        val command: ViewCommand<RestoreGoBeAccessView> = PinRestoredCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.pinRestored()
        }
        mViewCommands.afterApply(command)
    }

    override fun showGoBeError() {
        // showGoBeError and showNetError are tagged separately, so neither removes the other from
        // the queue. Both replay in the order they were last called.
        val command: ViewCommand<RestoreGoBeAccessView> = ShowGoBeErrorCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showGoBeError()
        }
        mViewCommands.afterApply(command)
    }

    override fun showNetError() {
        val command: ViewCommand<RestoreGoBeAccessView> = ShowNetErrorCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.showNetError()
        }
        mViewCommands.afterApply(command)
    }

    override fun pukSentInfo() {
        val command: ViewCommand<RestoreGoBeAccessView> = PukSentInfoCommand()
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.pukSentInfo()
        }
        mViewCommands.afterApply(command)
    }

    override fun restoreState(puk: String?) {
        // puk may be null and is stored as it is; only the latest restoreState call is replayed.
        val command: ViewCommand<RestoreGoBeAccessView> = RestoreStateCommand(puk)
        mViewCommands.beforeApply(command)
        if (mViews == null || mViews.isEmpty()) {
            return
        }
        for (view in mViews) {
            view.restoreState(puk)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * Each command stores the call's arguments and repeats the call in apply when a view is
     * restored. Its tag is the method name that the strategy matches on.
     */
    inner class RestoreStateCommand(val puk: String?) : ViewCommand<RestoreGoBeAccessView>("restoreState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.restoreState(puk)
        }

    }
    inner class PukSentInfoCommand : ViewCommand<RestoreGoBeAccessView>("pukSentInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.pukSentInfo()
        }

    }
    inner class ShowNetErrorCommand : ViewCommand<RestoreGoBeAccessView>("showNetError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.showNetError()
        }

    }
    inner class ShowGoBeErrorCommand : ViewCommand<RestoreGoBeAccessView>("showGoBeError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.showGoBeError()
        }

    }
    inner class PinRestoredCommand : ViewCommand<RestoreGoBeAccessView>("pinRestored", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.pinRestored()
        }

    }
    inner class ShowPukErrorCommand(val error: Boolean) : ViewCommand<RestoreGoBeAccessView>("showPukError", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.showPukError(error)
        }

    }
    inner class SetButtonEnabledCommand(val enabled: Boolean) : ViewCommand<RestoreGoBeAccessView>("setButtonEnabled", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.setButtonEnabled(enabled)
        }

    }
    inner class HideProgressCommand : ViewCommand<RestoreGoBeAccessView>("hideProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.hideProgress()
        }

    }
    inner class ShowProgressCommand : ViewCommand<RestoreGoBeAccessView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: RestoreGoBeAccessView) {
            view.showProgress()
        }

    }
}
