/*
 * Moxy view state for SplashView. Each of the five calls becomes a SkipStrategy command that is
 * forwarded to the views attached at call time and never stored. Because nothing is queued, an
 * initSdk or navigation call made while no view is attached is lost, not replayed. Callers
 * therefore need the view attached when issuing these calls, or must repeat them after attaching.
 */
package com.syraren.healbegobe.presentation.views

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SkipStrategy

open class `SplashView$$State` : MvpViewState<SplashView>(), SplashView {
    /**
     * initSdk runs once on each view in the attached set.
     */
    override fun initSdk() {
        val command = InitSdkCommand()
        viewCommands.beforeApply(command)

        // No queued copy exists, so returning here discards the call entirely.
        if (hasNotView()) return

        for (view in views) {
            view.initSdk()
        }

        viewCommands.afterApply(command)
    }

    override fun goAuthorized() {
        val command = GoAuthorizedCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.goAuthorized()
        }

        viewCommands.afterApply(command)
    }

    override fun goEnter() {
        val command = GoEnterCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.goEnter()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Like the other go methods, this one triggers navigation on every attached view and leaves
     * nothing for later views.
     */
    override fun goTeaser() {
        val command = GoTeaserCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.goTeaser()
        }

        viewCommands.afterApply(command)
    }

    override fun goSecondPartOnboarding() {
        val command = GoSecondPartOnboardingCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in views) {
            view.goSecondPartOnboarding()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Every command class here uses SkipStrategy, so beforeApply and afterApply leave the queue
     * unchanged.
     */
    inner class GoSecondPartOnboardingCommand :
        ViewCommand<SplashView>("goSecondPartOnboarding", SkipStrategy::class.java) {

        override fun apply(view: SplashView) {
            view.goSecondPartOnboarding()
        }
    }

    inner class GoTeaserCommand : ViewCommand<SplashView>("goTeaser", SkipStrategy::class.java) {
        override fun apply(view: SplashView) {
            view.goTeaser()
        }
    }

    inner class GoEnterCommand : ViewCommand<SplashView>("goEnter", SkipStrategy::class.java) {
        override fun apply(view: SplashView) {
            view.goEnter()
        }
    }

    inner class GoAuthorizedCommand :
        ViewCommand<SplashView>("goAuthorized", SkipStrategy::class.java) {

        override fun apply(view: SplashView) {
            view.goAuthorized()
        }
    }

    inner class InitSdkCommand : ViewCommand<SplashView>("initSdk", SkipStrategy::class.java) {
        override fun apply(view: SplashView) {
            view.initSdk()
        }
    }
}
