/*
 * Declares what a presenter can tell the PIN entry and confirmation screen to do. The
 * interface-wide SkipStrategy applies to every method, so calls made while no view is attached are
 * dropped instead of being replayed later.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface PinSetupView : MvpView  {

    fun showDifferentPinsConfirmError(pError: Boolean)

    fun showDifferentPinsError(pError: Boolean)

    fun showPinIsEmptyConfirmError(pError: Boolean)

    fun showPinIsEmptyError(pError: Boolean)

    fun showPinTooShortConfirmError(pError: Boolean)

    fun showPinTooShortError(pError: Boolean)

    fun showProgress()

    fun setButtonActive(active: Boolean)

    fun goForward()

    fun showDefaultPinConfirmError(pError: Boolean)

    fun showDefaultPinError(pError: Boolean)

    fun showPinError()

    fun hideProgress()
}
