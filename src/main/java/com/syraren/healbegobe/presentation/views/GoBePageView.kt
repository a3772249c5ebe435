/*
 * Declares the device page's one-off view commands. The class-level SkipStrategy means none of
 * them, setGoBe3 included, is stored for later views.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = SkipStrategy::class)
interface GoBePageView : MvpView {

    fun showCommandNotSupportedAlert()

    fun goFindAnotherGoBe()

    fun setGoBe3(isGoBe3: Boolean)

    fun connectionHasNotBeenStarted()
}
