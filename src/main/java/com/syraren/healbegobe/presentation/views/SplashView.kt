/*
 * Declares the splash screen's view calls. The interface-level SkipStrategy applies to all five,
 * since none overrides it.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface SplashView : MvpView {
    fun initSdk()

    fun goAuthorized()

    fun goEnter()

    fun goTeaser()

    fun goSecondPartOnboarding()
}
