/*
 * Implements PinSetupView as the Moxy view state that sits between the presenter and the attached
 * views. Each override wraps its arguments in a matching inner command and lets the command queue
 * see it through beforeApply. It then forwards the call to every attached view and reports
 * completion through afterApply. Every command here uses SkipStrategy, so nothing is queued: a
 * call made with no attached view returns early and is lost, and a view that attaches later
 * receives none of the earlier calls. The inner command classes hold the arguments and repeat the
 * call through apply.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

/**
 * Implements the view interface itself so the presenter can call it exactly as it would a view;
 * any method added to PinSetupView needs both an override and a command class here.
 */
class `PinSetupView$$State` : MvpViewState<PinSetupView>(), PinSetupView {

	/**
	 * Every override below repeats this sequence, and the command is built first so the strategy
	 * can see it before any view is touched.
	 */
	override fun showDifferentPinsError(pError: Boolean) {
        val command = ShowDifferentPinsErrorCommand(pError)
        // beforeApply hands the command to its strategy; SkipStrategy does not store it, so the
        // queue is unchanged but the framework's before/after order is kept.
        viewCommands.beforeApply(command)

        // With no attached view the method stops here, so showDifferentPinsError(true) sent while
        // the screen is detached never reaches a view.
        if (hasNotView()) {
            return
        }

        // Forwards to all attached views, so two attached instances both receive the same flag.
        views.forEach {view ->
            view.showDifferentPinsError(pError)
        }


        // afterApply runs only after every view has handled the call, and it is never reached on
        // the early return above.
        viewCommands.afterApply(command)
	}

	override fun showDifferentPinsConfirmError(pError: Boolean) {
        val command = ShowDifferentPinsConfirmErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showDifferentPinsConfirmError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun showPinIsEmptyError(pError: Boolean) {
        val command = ShowPinIsEmptyErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showPinIsEmptyError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun showPinIsEmptyConfirmError(pError: Boolean) {
        val command = ShowPinIsEmptyConfirmErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showPinIsEmptyConfirmError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun showPinTooShortError(pError: Boolean) {
        val command = ShowPinTooShortErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showPinTooShortError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun showPinTooShortConfirmError(pError: Boolean) {
        val command = ShowPinTooShortConfirmErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showPinTooShortConfirmError(pError)
        }


        viewCommands.afterApply(command)
	}

	/**
	 * showProgress and hideProgress are separate argument-less commands, so a view that missed one
	 * of them keeps whatever progress state it last received.
	 */
	override fun showProgress() {
        val command = ShowProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showProgress()
        }


        viewCommands.afterApply(command)
	}

	/**
	 * The flag passes through unchanged; it is up to the receiving view what false means for the
	 * button.
	 */
	override fun setButtonActive(active: Boolean) {
        val command = SetButtonActiveCommand(active)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.setButtonActive(active)
        }


        viewCommands.afterApply(command)
	}

	override fun showPinError() {
        val command = ShowPinErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showPinError()
        }


        viewCommands.afterApply(command)
	}

	/**
	 * Because of the early return, navigation requested while no view is attached does not happen
	 * later when one attaches.
	 */
	override fun goForward() {
        val command = GoForwardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.goForward()
        }


        viewCommands.afterApply(command)
	}

	override fun showDefaultPinConfirmError(pError: Boolean) {
        val command = ShowDefaultPinConfirmErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showDefaultPinConfirmError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun showDefaultPinError(pError: Boolean) {
        val command = ShowDefaultPinErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showDefaultPinError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun hideProgress() {
        val command = HideProgressCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.hideProgress()
        }


        viewCommands.afterApply(command)
	}

	/**
	 * Each command keeps its argument in a val so apply can repeat the exact call; the string is
	 * the tag a strategy uses to match commands of the same kind.
	 */
	inner class ShowDifferentPinsErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showDifferentPinsError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showDifferentPinsError(error)
        }
    }

	inner class ShowDifferentPinsConfirmErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showDifferentPinsConfirmError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showDifferentPinsConfirmError(error)
        }
    }

	inner class ShowPinIsEmptyErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showPinIsEmptyError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showPinIsEmptyError(error)
        }
    }

	inner class ShowPinIsEmptyConfirmErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showPinIsEmptyConfirmError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showPinIsEmptyConfirmError(error)
        }
    }

	inner class ShowPinTooShortErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showPinTooShortError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showPinTooShortError(error)
        }
    }

	inner class ShowPinTooShortConfirmErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showPinTooShortConfirmError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showPinTooShortConfirmError(error)
        }
    }

	/**
	 * Argument-less commands are still created fresh on every call, so no instance is shared
	 * between calls.
	 */
	inner class ShowProgressCommand: ViewCommand<PinSetupView>("showProgress", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showProgress()
        }
    }

	inner class SetButtonActiveCommand(val active: Boolean): ViewCommand<PinSetupView>("setButtonActive", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.setButtonActive(active)
        }
    }

	inner class ShowPinErrorCommand: ViewCommand<PinSetupView>("showPinError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showPinError()
        }
    }

	inner class GoForwardCommand: ViewCommand<PinSetupView>("goForward", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.goForward()
        }
    }

	inner class ShowDefaultPinConfirmErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showDefaultPinConfirmError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showDefaultPinConfirmError(error)
        }
    }

	inner class ShowDefaultPinErrorCommand(val error: Boolean): ViewCommand<PinSetupView>("showDefaultPinError", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.showDefaultPinError(error)
        }
    }

	/**
	 * Like every command class here, this one names SkipStrategy, matching the interface-level
	 * annotation on PinSetupView.
	 */
	inner class HideProgressCommand: ViewCommand<PinSetupView>("hideProgress", SkipStrategy::class.java) {
        override fun apply(view: PinSetupView) {
            view.hideProgress()
        }
    }
	}
