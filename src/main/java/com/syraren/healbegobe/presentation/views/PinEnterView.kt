/*
 * Declares the PIN entry screen's view contract; every call uses SkipStrategy, so none of them is
 * kept to replay when a view attaches again.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface PinEnterView : MvpView {
    fun showProgress()
    fun hideProgress()
    fun showIncorrectDataInPinInputError(error:Boolean)
    @StateStrategyType(SkipStrategy::class)
    fun showError()
    @StateStrategyType(SkipStrategy::class)
    fun goForward()
    fun showWrongPinError()

}
