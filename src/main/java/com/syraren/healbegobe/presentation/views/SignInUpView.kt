/*
 * Declares the commands a Moxy presenter sends to the sign-in/sign-up screen. The interface-level
 * SkipStrategy delivers each command only to views attached at call time and never replays it.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface SignInUpView : MvpView {
    fun setPasswordErrorEnabled(enabled: Boolean)
    fun setLoginErrorEnabled(enabled: Boolean)
    /**
     * Overrides that default here and on the two checked setters, so a view that attaches later
     * gets the last value.
     */
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setNextEnabled(enabled: Boolean)
    fun setProgressEnabled(enabled: Boolean)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setPrivacyChecked(checked: Boolean)
    @StateStrategyType(AddToEndSingleStrategy::class)
    fun setOffersChecked(checked: Boolean)
    fun navigateForward()
    fun startProgress()
    fun stopProgress()

    fun switchSignType()
    fun toast(throwable: Throwable)
    fun wrongParams()
    fun emailAlreadyRegistered()
    fun sessionExpired()

    fun wipeData()
}
