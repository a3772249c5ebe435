/*
 * Declares a single command, blockScreen; Moxy keeps its latest call and replays it to a view that
 * reattaches.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

interface BlockScreenView : MvpView {

    @StateStrategyType(value = AddToEndSingleStrategy::class)
    fun blockScreen(block: Boolean)
}
