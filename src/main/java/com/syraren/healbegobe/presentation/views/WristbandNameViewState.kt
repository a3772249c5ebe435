/*
 * Forwards each wristband-naming call to every attached view and records it as a command in Moxy's
 * queue, with each method building the command, calling beforeApply, returning if no view is
 * attached, then calling the views and afterApply. The strategy on each command decides what the
 * queue keeps: init, showProgress and updateButtonState keep their latest value, while goForward
 * and onError keep nothing.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy

// Moxy finds the view state by the "$$State" suffix of the view name
class `WristbandNameView$$State` : MvpViewState<WristbandNameView>(), WristbandNameView {

    override fun init(name: String) {
        val command = InitCommand(name)
        viewCommands.beforeApply(command)

        // For the three AddToEndSingle calls the command is already queued here, so a view
        // attached later still gets the latest name, progress and button state.
        if (hasNotView()) return

        views.forEach {
            it.init(name)
        }

        viewCommands.afterApply(command)
    }

    override fun showProgress(show: Boolean) {
        val command = ShowProgressCommand(show)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showProgress(show)
        }

        viewCommands.afterApply(command)
    }

    override fun updateButtonState(enable: Boolean) {
        val command = UpdateButtonStateCommand(enable)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.updateButtonState(enable)
        }

        viewCommands.afterApply(command)
    }

    /**
     * SkipStrategy stores nothing, so an error raised while no view is attached is lost and never
     * shown on reattach.
     */
    override fun onError() {
        val command = OnErrorCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.onError()
        }

        viewCommands.afterApply(command)
    }

    override fun goForward(savedName: String) {
        val command = GoForwardCommand(savedName)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.goForward(savedName)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Using SkipStrategy keeps navigation from being replayed, so a view attached later does not
     * move forward a second time with the saved name.
     */
    inner class GoForwardCommand internal constructor(@JvmField val savedName: String)
        : ViewCommand<WristbandNameView>("goForward", SkipStrategy::class.java) {

        override fun apply(view: WristbandNameView) {
            view.goForward(savedName)
        }
    }

    inner class OnErrorCommand internal constructor()
        : ViewCommand<WristbandNameView>("onError", SkipStrategy::class.java) {

        override fun apply(view: WristbandNameView) {
            view.onError()
        }
    }

    inner class UpdateButtonStateCommand internal constructor(@JvmField val enable: Boolean)
        : ViewCommand<WristbandNameView>("updateButtonState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WristbandNameView) {
            view.updateButtonState(enable)
        }
    }

    inner class ShowProgressCommand internal constructor(@JvmField val show: Boolean)
        : ViewCommand<WristbandNameView>("showProgress", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WristbandNameView) {
            view.showProgress(show)
        }
    }

    inner class InitCommand internal constructor(@JvmField val name: String)
        : ViewCommand<WristbandNameView>("init", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WristbandNameView) {
            view.init(name)
        }
    }
}
