/*
 * Moxy view state for SignPersonalView. Each interface call is wrapped in a ViewCommand and passed
 * to the shared viewCommands queue. It is then forwarded to every attached view and reported back
 * to the queue. The command's strategy decides what the queue keeps. SkipStrategy commands are
 * never stored, so they reach only views attached at call time. AddToEndSingleStrategy commands
 * stay queued, replace an earlier command of the same class, and are replayed when a view attaches
 * later. The order beforeApply, view loop, afterApply matters, because the early return when no
 * view is attached still leaves a stored command in the queue.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.presentation.presenters.SignPersonalPresenter
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

/**
 * Acts as the view on the presenter side. The views set of attached views and the viewCommands
 * replay queue are both inherited from MvpViewState.
 */
open class `SignPersonalView$$State` : MvpViewState<SignPersonalView>(), SignPersonalView {
    /**
     * AddToEndSingleStrategy applies here. For example, setGoogleFitProgress(true) followed by
     * setGoogleFitProgress(false) with no view attached leaves only the false command, which is
     * the only one replayed on attach.
     */
    override fun setGoogleFitProgress(isInProgress: Boolean) {
        val command = SetGoogleFitProgressCommand(isInProgress)
        // beforeApply runs before the view check, so the strategy can store the command even when
        // no view is attached.
        viewCommands.beforeApply(command)

        // With no attached view the method stops here, and the command survives only if its
        // strategy stored it in beforeApply.
        if (hasNotView()) return

        for (view in views) {
            view.setGoogleFitProgress(isInProgress)
        }

        // afterApply is reached only when at least one view received the call.
        viewCommands.afterApply(command)
    }

    /**
     * Repeated calls leave a single collapse entry in the queue, so a view attaching later
     * collapses once.
     */
    override fun collapseGoogleFitView() {
        val command = CollapseGoogleFitViewCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.collapseGoogleFitView()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The error is kept in the queue with AddToEndSingleStrategy, so a view that attaches after
     * the call also enters the error state.
     */
    override fun onErrorOccurred() {
        val command = OnErrorOccurredCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onErrorOccurred()
        }

        viewCommands.afterApply(command)
    }

    /**
     * With SkipStrategy and no attached view, the network error is dropped and never shown later.
     */
    override fun onNetworkErrorOccurred() {
        val command = OnNetworkErrorOccurredCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onNetworkErrorOccurred()
        }

        viewCommands.afterApply(command)
    }

    /**
     * This command is not queued, so only views attached at call time are told about the missing
     * services.
     */
    override fun onGooglePlayServicesNotAvailableError() {
        val command = OnGooglePlayServicesNotAvailableErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onGooglePlayServicesNotAvailableError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * The country is not queued, so a view attaching after this call does not receive it.
     */
    override fun setCountry(countryIso: String) {
        val command = SetCountryCommand(countryIso)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setCountry(countryIso)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The received flag goes only to views attached at call time and is not restored on re-attach.
     */
    override fun onCheckGoogleFitDataAlreadyReceived(isDataReceived: Boolean) {
        val command = OnCheckGoogleFitDataAlreadyReceivedCommand(isDataReceived)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.onCheckGoogleFitDataAlreadyReceived(isDataReceived)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The Personal instance is handed to each view as passed, with no stored copy for later views.
     */
    override fun setInfo(personal: SignPersonalPresenter.Personal) {
        val command = SetInfoCommand(personal)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setInfo(personal)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The enabled flag is not queued, so a re-attached view does not get the last value from this
     * path.
     */
    override fun setNextEnabled(isEnabled: Boolean) {
        val command = SetNextEnabledCommand(isEnabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setNextEnabled(isEnabled)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Navigation is skipped rather than queued, so it is not repeated when a view re-attaches.
     */
    override fun goForward() {
        val command = GoForwardCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.goForward()
        }

        viewCommands.afterApply(command)
    }

    /**
     * For example, setProgressState(true) then setProgressState(false) while detached leaves only
     * false in the queue, so the view does not reattach stuck in progress.
     */
    override fun setProgressState(isInProgress: Boolean) {
        val command = SetProgressStateCommand(isInProgress)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.setProgressState(isInProgress)
        }

        viewCommands.afterApply(command)
    }

    /**
     * All four name error methods use SkipStrategy, so a shown or hidden error flag is not
     * restored after a view re-attaches.
     */
    override fun showNameError(showError: Boolean) {
        val command = ShowNameErrorCommand(showError)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNameError(showError)
        }

        viewCommands.afterApply(command)
    }

    override fun showSNameError(showError: Boolean) {
        val command = ShowSNameErrorCommand(showError)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSNameError(showError)
        }

        viewCommands.afterApply(command)
    }

    override fun showNameEmptyError(showError: Boolean) {
        val command = ShowNameEmptyErrorCommand(showError)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showNameEmptyError(showError)
        }

        viewCommands.afterApply(command)
    }

    override fun showSNameEmptyError(showError: Boolean) {
        val command = ShowSNameEmptyErrorCommand(showError)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showSNameEmptyError(showError)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The two showBirthDateError overloads map to two command classes that share the tag
     * showBirthDateError.
     */
    override fun showBirthDateError() {
        val command = ShowBirthDateErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBirthDateError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * This overload uses ShowBirthDateError1Command, because Kotlin needs distinct class names for
     * the two overloads.
     */
    override fun showBirthDateError(showError: Boolean) {
        val command = ShowBirthDateError1Command(showError)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.showBirthDateError(showError)
        }

        viewCommands.afterApply(command)
    }

    /**
     * blockScreen is queued with AddToEndSingleStrategy, so only the latest block value is
     * replayed to a view attaching later.
     */
    override fun blockScreen(block: Boolean) {
        val command = BlockScreenCommand(block)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.blockScreen(block)
        }

        viewCommands.afterApply(command)
    }

    /**
     * The tag string and strategy class passed to ViewCommand decide how the queue treats this
     * command, and apply re-sends the stored block value to a view.
     */
    inner class BlockScreenCommand(val block: Boolean) :
        ViewCommand<SignPersonalView>("blockScreen", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.blockScreen(block)
        }

    }

    /**
     * The Boolean overload's command keeps the flag in error and calls the matching overload in
     * apply.
     */
    inner class ShowBirthDateError1Command(val error: Boolean) :
        ViewCommand<SignPersonalView>("showBirthDateError", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.showBirthDateError(error)
        }
    }

    /**
     * The no-argument overload's command carries no data, and apply calls showBirthDateError with
     * no arguments.
     */
    inner class ShowBirthDateErrorCommand :
        ViewCommand<SignPersonalView>("showBirthDateError", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.showBirthDateError()
        }
    }

    inner class ShowSNameEmptyErrorCommand(val error: Boolean) :
        ViewCommand<SignPersonalView>("showSNameEmptyError", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.showSNameEmptyError(error)
        }
    }

    inner class ShowNameEmptyErrorCommand(val error: Boolean) :
        ViewCommand<SignPersonalView>("showNameEmptyError", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.showNameEmptyError(error)
        }
    }

    inner class ShowSNameErrorCommand(val error: Boolean) :
        ViewCommand<SignPersonalView>("showSNameError", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.showSNameError(error)
        }
    }

    inner class ShowNameErrorCommand(val error: Boolean) :
        ViewCommand<SignPersonalView>("showNameError", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.showNameError(error)
        }
    }

    /**
     * Because this class is stored by AddToEndSingleStrategy, a new instance replaces any older
     * collapse command in the queue.
     */
    inner class CollapseGoogleFitViewCommand :
        ViewCommand<SignPersonalView>(
            "collapseGoogleFitView",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: SignPersonalView) {
            view.collapseGoogleFitView()
        }
    }

    /**
     * The show field carries isInProgress, and only the newest instance of this class stays
     * queued.
     */
    inner class SetGoogleFitProgressCommand(val show: Boolean) :
        ViewCommand<SignPersonalView>(
            "setGoogleFitProgress",
            AddToEndSingleStrategy::class.java
        ) {

        override fun apply(view: SignPersonalView) {
            view.setGoogleFitProgress(show)
        }
    }

    /**
     * Uses SkipStrategy, so this command never sits in the queue and apply is reached only through
     * direct replay by Moxy.
     */
    inner class GoForwardCommand :
        ViewCommand<SignPersonalView>("goForward", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.goForward()
        }
    }

    inner class OnNetworkErrorOccurredCommand :
        ViewCommand<SignPersonalView>("onNetworkErrorOccurred", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.onNetworkErrorOccurred()
        }
    }

    /**
     * The only error command here that is stored, so a later view still receives onErrorOccurred.
     */
    inner class OnErrorOccurredCommand :
        ViewCommand<SignPersonalView>("onErrorOccurred", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.onErrorOccurred()
        }
    }

    /**
     * Holds the last progress flag in show, and the queue keeps only the newest instance.
     */
    inner class SetProgressStateCommand(val show: Boolean) :
        ViewCommand<SignPersonalView>("setProgressState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.setProgressState(show)
        }
    }

    inner class OnGooglePlayServicesNotAvailableErrorCommand :
        ViewCommand<SignPersonalView>(
            "onGooglePlayServicesNotAvailableError",
            SkipStrategy::class.java
        ) {

        override fun apply(view: SignPersonalView) {
            view.onGooglePlayServicesNotAvailableError()
        }
    }

    /**
     * The received field carries isDataReceived unchanged.
     */
    inner class OnCheckGoogleFitDataAlreadyReceivedCommand(val received: Boolean) :
        ViewCommand<SignPersonalView>(
            "onCheckGoogleFitDataAlreadyReceived",
            SkipStrategy::class.java
        ) {

        override fun apply(view: SignPersonalView) {
            view.onCheckGoogleFitDataAlreadyReceived(received)
        }
    }

    inner class SetNextEnabledCommand(val isEnabled: Boolean) :
        ViewCommand<SignPersonalView>("setNextEnabled", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.setNextEnabled(isEnabled)
        }
    }

    /**
     * Keeps the Personal reference passed to setInfo in info.
     */
    inner class SetInfoCommand(val info: SignPersonalPresenter.Personal) :
        ViewCommand<SignPersonalView>("setInfo", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.setInfo(info)
        }
    }

    /**
     * The code field holds the countryIso argument.
     */
    inner class SetCountryCommand(val code: String) :
        ViewCommand<SignPersonalView>("setCountry", SkipStrategy::class.java) {

        override fun apply(view: SignPersonalView) {
            view.setCountry(code)
        }
    }
}
