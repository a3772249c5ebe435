/*
 * Relays PIN screen calls to every attached view while Moxy's command queue decides what to keep.
 * Each method wraps its arguments in a ViewCommand and passes it through viewCommands.beforeApply.
 * It then forwards the same call to each view in views and finishes with afterApply. Every command
 * here carries SkipStrategy, so the queue stores none of them, and a view that attaches later
 * receives none of these calls. The inner command classes give the queue each call's method name
 * and strategy.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

class `PinEnterView$$State` : MvpViewState<PinEnterView>(), PinEnterView {
    override fun showWrongPinError() {
        val command = ShowWrongPinErrorCommand()
        // beforeApply runs before the view check so the strategy always sees the command; under
        // SkipStrategy it is simply not queued.
        viewCommands.beforeApply(command)
        // With no attached view the method returns before afterApply, so this skip command never
        // reaches a view at all.
        if (hasNotView()) {
            return
        }
        // Every attached view receives the same call.
        for (view in views) {
            view.showWrongPinError()
        }
        viewCommands.afterApply(command)
    }

    override fun goForward() {
        val command = GoForwardCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.goForward()
        }
        viewCommands.afterApply(command)
    }

    override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.hideProgress()
        }
        viewCommands.afterApply(command)
    }

    override fun showIncorrectDataInPinInputError(error: Boolean) {
        // The Boolean is held in the command so apply can repeat the call with the same argument.
        val command = ShowIncorrectDataInPinInputErrorCommand(error)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showIncorrectDataInPinInputError(error)
        }
        viewCommands.afterApply(command)
    }

    override fun showError() {
        val command = ShowErrorCommand()
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.showError()
        }
        viewCommands.afterApply(command)
    }

    inner class ShowWrongPinErrorCommand :
            ViewCommand<PinEnterView>("showWrongPinError", SkipStrategy::class.java) {
        override fun apply(view: PinEnterView) {
            view.showWrongPinError()
        }
    }

    inner class GoForwardCommand :
            ViewCommand<PinEnterView>("goForward", SkipStrategy::class.java) {
        override fun apply(view: PinEnterView) {
            view.goForward()
        }
    }

    inner class ShowErrorCommand :
            ViewCommand<PinEnterView>("showError", SkipStrategy::class.java) {
        override fun apply(view: PinEnterView) {
            view.showError()
        }
    }

    inner class ShowIncorrectDataInPinInputErrorCommand(val error: Boolean) :
            ViewCommand<PinEnterView>("showIncorrectDataInPinInputError", SkipStrategy::class.java) {
        override fun apply(view: PinEnterView) {
            view.showIncorrectDataInPinInputError(error)
        }
    }

    inner class HideProgressCommand :
            ViewCommand<PinEnterView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: PinEnterView) {
            view.hideProgress()
        }
    }

    inner class ShowProgressCommand :
            ViewCommand<PinEnterView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: PinEnterView) {
            view.showProgress()
        }
    }
}
