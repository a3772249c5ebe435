/*
 * Implements GoBePageView as a Moxy view state in which every command uses SkipStrategy.
 * beforeApply therefore stores nothing, and a call reaches only the views attached at that moment.
 * Each method wraps its arguments in a command, runs beforeApply, forwards the call to every
 * attached view and then runs afterApply.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

class `GoBePageView$$State` : MvpViewState<GoBePageView>(), GoBePageView {
    override fun showCommandNotSupportedAlert() {
        ShowCommandNotSupportedAlertCommand().run {
            viewCommands.beforeApply(this)
            // The return sits inside an inline run lambda, so it exits
            // showCommandNotSupportedAlert and not just the lambda.
            if (hasNotView()) return
            views.forEach { it.showCommandNotSupportedAlert() }
            viewCommands.afterApply(this)
        }
    }

    override fun goFindAnotherGoBe() {
        GoFindAnotherGoBeCommand().run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.goFindAnotherGoBe() }
            viewCommands.afterApply(this)
        }
    }

    /**
     * The GoBe3 flag is not kept, so a view created after this call learns it only from a later
     * call.
     */
    override fun setGoBe3(isGoBe3: Boolean) {
        SetGoBe3Command(isGoBe3).run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.setGoBe3(isGoBe3) }
            viewCommands.afterApply(this)
        }
    }

    override fun connectionHasNotBeenStarted() {
        ConnectionHasNotBeenStartedCommand().run {
            viewCommands.beforeApply(this)
            if (hasNotView()) return
            views.forEach { it.connectionHasNotBeenStarted() }
            viewCommands.afterApply(this)
        }
    }

    inner class ConnectionHasNotBeenStartedCommand :
        ViewCommand<GoBePageView>("connectionHasNotBeenStarted", SkipStrategy::class.java) {
        override fun apply(view: GoBePageView) = view.connectionHasNotBeenStarted()
    }

    /**
     * The tag setGoBe3 matters only to strategies that match on tags, and SkipStrategy does not.
     */
    inner class SetGoBe3Command(val isGoBe3: Boolean) :
        ViewCommand<GoBePageView>("setGoBe3", SkipStrategy::class.java) {
        override fun apply(view: GoBePageView) = view.setGoBe3(isGoBe3)
    }

    inner class GoFindAnotherGoBeCommand :
        ViewCommand<GoBePageView>("goFindAnotherGoBe", SkipStrategy::class.java) {
        override fun apply(view: GoBePageView) = view.goFindAnotherGoBe()
    }

    inner class ShowCommandNotSupportedAlertCommand :
        ViewCommand<GoBePageView>("showCommandNotSupportedAlert", SkipStrategy::class.java) {
        override fun apply(view: GoBePageView) = view.showCommandNotSupportedAlert()
    }
}
