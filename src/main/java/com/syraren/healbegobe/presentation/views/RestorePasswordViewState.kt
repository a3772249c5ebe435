/*
 * Moxy view-state proxy for RestorePasswordView that sits between presenter and screen. Each
 * method wraps its arguments in a matching command and hands it to viewCommands before touching
 * any view, so the queue applies the strategy. It then forwards the call to every attached view
 * and calls afterApply. Because commands are queued first, a screen that attaches later or is
 * recreated gets them replayed through each command's apply. Every command uses
 * AddToEndSingleStrategy, so at most one command of each kind stays queued, holding the newest
 * arguments.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `RestorePasswordView$$State` : MvpViewState<RestorePasswordView>(), RestorePasswordView {

    override fun showError(error: Throwable) {
        val command = ShowErrorCommand(error)
        // beforeApply runs first so the command is queued even when no view is attached and the
        // method returns early.
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        // The !! is reached only after hasNotView reported attached views, so views is non-null
        // here.
        for (view in views!!) {
            view.showError(error)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.showProgress(show)
        }

        viewCommands.afterApply(command)
    }

    override fun showEmailError(enabled: Boolean) {
        val command = ShowEmailErrorCommand(enabled)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.showEmailError(enabled)
        }

        viewCommands.afterApply(command)
    }

    override fun setButtonActive(active: Boolean) {
        val command = SetButtonActiveCommand(active)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.setButtonActive(active)
        }

        viewCommands.afterApply(command)
    }

    override fun close() {
        // close is queued too, so a screen that attaches after close was requested still gets
        // closed on replay; a second close replaces the first rather than stacking.
        val command = CloseCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.close()
        }

        viewCommands.afterApply(command)
    }

    override fun showEmail(email: String) {
        val command = ShowEmailCommand(email)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        for (view in views!!) {
            view.showEmail(email)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the throwable for replay; a newer showError replaces this command, so a reattached
     * view sees only the latest error.
     */
    inner class ShowErrorCommand internal constructor(val error: Throwable) : ViewCommand<RestorePasswordView>("showError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RestorePasswordView) {
            view.showError(error)
        }
    }

    /**
     * Only the latest progress flag survives: showProgress(true) followed by showProgress(false)
     * leaves just the false command for replay.
     */
    inner class ShowProgressCommand internal constructor(val show: Boolean) : ViewCommand<RestorePasswordView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RestorePasswordView) {
            view.showProgress(show)
        }
    }

    inner class ShowEmailErrorCommand internal constructor(val enabled: Boolean) : ViewCommand<RestorePasswordView>("showEmailError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RestorePasswordView) {
            view.showEmailError(enabled)
        }
    }

    inner class SetButtonActiveCommand internal constructor(val active: Boolean) : ViewCommand<RestorePasswordView>("setButtonActive", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RestorePasswordView) {
            view.setButtonActive(active)
        }
    }

    inner class CloseCommand internal constructor() : ViewCommand<RestorePasswordView>("close", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RestorePasswordView) {
            view.close()
        }
    }

    inner class ShowEmailCommand internal constructor(val email: String) : ViewCommand<RestorePasswordView>("showEmail", AddToEndSingleStrategy::class.java) {

        override fun apply(view: RestorePasswordView) {
            view.showEmail(email)
        }
    }

}
