/*
 * Declares the screen calls for naming a wristband; state calls keep their latest value for
 * replay, while goForward and onError use SkipStrategy and are never replayed.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WristbandNameView : MvpView {

    fun init(name : String)

    fun showProgress(show : Boolean)

    fun updateButtonState(enable : Boolean)

    @StateStrategyType(SkipStrategy::class)
    fun goForward(savedName : String)

    @StateStrategyType(SkipStrategy::class)
    fun onError()
}
