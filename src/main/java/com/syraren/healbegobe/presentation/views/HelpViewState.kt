/*
 * Implements HelpView as a Moxy view state. Each call is wrapped in a command that the queue keeps
 * by tag, replacing the previous command with the same name, and is then forwarded to each
 * attached view. A view attached later thus receives the last showProgress, loaded and
 * showLoadingProblem calls.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `HelpView$$State` : MvpViewState<HelpView>(), HelpView {

    override fun showProgress(show: Boolean): Unit = ShowProgressCommand(show).run {
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.showProgress(show) }
        viewCommands.afterApply(this)
    }

    /**
     * The whole HTML string stays queued in LoadedCommand until the next loaded call replaces it.
     */
    override fun loaded(html: String): Unit = LoadedCommand(html).run {
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.loaded(html) }
        viewCommands.afterApply(this)
    }

    override fun showLoadingProblem(show: Boolean): Unit = ShowLoadingProblemCommand(show).run {
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.showLoadingProblem(show) }
        viewCommands.afterApply(this)
    }

    /**
     * команды
     */

    inner class ShowLoadingProblemCommand(val show: Boolean): ViewCommand<HelpView>("showLoadingProblem", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HelpView) = view.showLoadingProblem(show)
    }

    /**
     * LoadedCommand shares no tag with the other commands, so loaded does not remove a queued
     * showProgress(true). A replay still shows progress unless showProgress(false) was also
     * called.
     */
    inner class LoadedCommand(val html: String): ViewCommand<HelpView>("loaded", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HelpView) = view.loaded(html)
    }

    inner class ShowProgressCommand(val show: Boolean): ViewCommand<HelpView>("showProgress", AddToEndSingleStrategy::class.java) {
        override fun apply(view: HelpView) = view.showProgress(show)
    }
}
