/*
 * Implements SignPersonalNasView as the Moxy view state that buffers presenter calls for the
 * attached views. Each override builds a matching inner command, passes it through beforeApply,
 * forwards the call to every attached view, then calls afterApply. Strategies differ per command.
 * The SkipStrategy commands are never stored, so they are lost when no view is attached. The
 * AddToEndSingleStrategy commands for progress, error and info are queued in beforeApply even with
 * no view, replacing any earlier entry with the same tag. They are replayed in queue order to a
 * view that attaches.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.presentation.presenters.SignPersonalNasPresenter

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Implements the view interface itself, so each method added to SignPersonalNasView needs an
 * override and a command class here.
 */
class `SignPersonalNasView$$State` : MvpViewState<SignPersonalNasView>(), SignPersonalNasView {

    override fun showNicknameError(pError: Boolean) {
        val command = ShowNicknameErrorCommand(pError)
        // For SkipStrategy commands like this one, beforeApply stores nothing, so the call is lost
        // if the check below finds no view.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showNicknameError(pError)
        }


        viewCommands.afterApply(command)
    }

	override fun showNicknameEmptyError(pError: Boolean) {
        val command = ShowNicknameEmptyErrorCommand(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showNicknameEmptyError(pError)
        }


        viewCommands.afterApply(command)
	}

	override fun showBirthDateError() {
        val command = ShowBirthDateErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showBirthDateError()
        }


        viewCommands.afterApply(command)
	}

	override fun showBirthDateError(pError: Boolean) {
        // The Boolean overload needs its own class name, hence the 1 suffix, while its tag stays
        // the same as the no-argument version's.
        val command = ShowBirthDateError1Command(pError)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.showBirthDateError(pError)
        }


        viewCommands.afterApply(command)
	}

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

	override fun setProgressState(pShow: Boolean) {
        val command = SetProgressStateCommand(pShow)
        // Under AddToEndSingleStrategy this stores the command even with no view and removes any
        // earlier one tagged setProgressState: setProgressState(true) followed by
        // setProgressState(false) while detached leaves only false to replay.
        viewCommands.beforeApply(command)

        // Returning here does not remove an already queued AddToEndSingle command, so
        // setProgressState, onErrorOccurred and setInfo still reach a view that attaches later.
        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.setProgressState(pShow)
        }


        viewCommands.afterApply(command)
	}

	/**
	 * onErrorOccurred takes no argument, and repeated calls still leave one queued copy because
	 * the strategy matches by tag.
	 */
	override fun onErrorOccurred() {
        val command = OnErrorOccurredCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.onErrorOccurred()
        }


        viewCommands.afterApply(command)
	}

	override fun setNextEnabled(pEnabled: Boolean) {
        val command = SetNextEnabledCommand(pEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.setNextEnabled(pEnabled)
        }


        viewCommands.afterApply(command)
	}

	/**
	 * The queued command keeps the reference to the Personal object passed in; no copy is made
	 * here.
	 */
	override fun setInfo(pInfo: SignPersonalNasPresenter.Personal) {
        val command = SetInfoCommand(pInfo)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach {view ->
            view.setInfo(pInfo)
        }


        viewCommands.afterApply(command)
	}

	inner class ShowNicknameErrorCommand(val error: Boolean): ViewCommand<SignPersonalNasView>("showNicknameError", SkipStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.showNicknameError(error)
        }
    }

	inner class ShowNicknameEmptyErrorCommand(val error: Boolean): ViewCommand<SignPersonalNasView>("showNicknameEmptyError", SkipStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.showNicknameEmptyError(error)
        }
    }

	inner class ShowBirthDateErrorCommand(): ViewCommand<SignPersonalNasView>("showBirthDateError", SkipStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.showBirthDateError()
        }
    }

	/**
	 * Shares the showBirthDateError tag with the no-argument command, but both use SkipStrategy,
	 * so neither is stored and the shared tag never lets one replace the other.
	 */
	inner class ShowBirthDateError1Command(val error: Boolean): ViewCommand<SignPersonalNasView>("showBirthDateError", SkipStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.showBirthDateError(error)
        }
    }

	inner class GoForwardCommand: ViewCommand<SignPersonalNasView>("goForward", SkipStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.goForward()
        }
    }

	/**
	 * The tag is the same for every call regardless of show, so a new progress state always
	 * replaces the previous queued one.
	 */
	inner class SetProgressStateCommand(val show: Boolean): ViewCommand<SignPersonalNasView>("setProgressState", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.setProgressState(show)
        }
    }

	inner class OnErrorOccurredCommand: ViewCommand<SignPersonalNasView>("onErrorOccurred", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.onErrorOccurred()
        }
    }

	/**
	 * Stays on SkipStrategy, so a view that attaches later does not learn of enabled-state changes
	 * made while it was absent.
	 */
	inner class SetNextEnabledCommand(val pEnabled: Boolean): ViewCommand<SignPersonalNasView>("setNextEnabled", SkipStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.setNextEnabled(pEnabled)
        }
    }

	/**
	 * Uses AddToEndSingleStrategy like progress and error, so only the most recent info is
	 * replayed on attach.
	 */
	inner class SetInfoCommand(val info: SignPersonalNasPresenter.Personal): ViewCommand<SignPersonalNasView>("setInfo", AddToEndSingleStrategy::class.java) {
        override fun apply(view: SignPersonalNasView) {
            view.setInfo(info)
        }
    }
	}
