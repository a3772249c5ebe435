/*
 * Implements EnterView as a Moxy view state. Each method builds a command, runs the queue's
 * beforeApply, forwards the call to every attached view and then runs afterApply. SetStateCommand
 * is the only command ever stored, because every other command uses SkipStrategy. A view attached
 * later therefore gets the last setState and none of the navigation or logout events.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.SkipStrategy

class `EnterView$$State` : MvpViewState<EnterView>(), EnterView {

    override fun alarmLogout() = AlarmLogoutCommand().run {
        viewCommands.beforeApply(this)
        // Because run is inline, this return leaves alarmLogout itself and skips afterApply when
        // no view is attached; the alert is then lost.
        if (hasNotView()) return
        views.forEach { it.alarmLogout() }
        viewCommands.afterApply(this)
    }

    override fun setState(state: EnterView.EnterState, back: Boolean) = SetStateCommand(state, back).run {
        // SingleStateStrategy empties the queue here. After setState(LOGIN, false) and then
        // setState(SIGN_UP, false), only SIGN_UP remains to replay.
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.setState(state, back) }
        viewCommands.afterApply(this)
    }

    override fun goStart() = GoStartCommand().run {
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.goStart() }
        viewCommands.afterApply(this)
    }

    override fun goMain() = GoMainCommand().run {
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.goMain() }
        viewCommands.afterApply(this)
    }

    override fun exit() = ExitCommand().run {
        viewCommands.beforeApply(this)
        if (hasNotView()) return
        views.forEach { it.exit() }
        viewCommands.afterApply(this)
    }

    /**
     * Команды
     */

    inner class ExitCommand: ViewCommand<EnterView>("exit", SkipStrategy::class.java) {
        override fun apply(view: EnterView) = view.exit()
    }

    inner class GoMainCommand: ViewCommand<EnterView>("goMain", SkipStrategy::class.java) {
        override fun apply(view: EnterView) = view.goMain()
    }

    inner class GoStartCommand: ViewCommand<EnterView>("goStart", SkipStrategy::class.java) {
        override fun apply(view: EnterView) = view.goStart()
    }

    inner class SetStateCommand(val state: EnterView.EnterState, val back: Boolean): ViewCommand<EnterView>("setState", SingleStateStrategy::class.java) {
        override fun apply(view: EnterView) = view.setState(state, back)
    }

    inner class AlarmLogoutCommand: ViewCommand<EnterView>("alarmLogout", SkipStrategy::class.java) {
        override fun apply(view: EnterView) = view.alarmLogout()
    }
}
