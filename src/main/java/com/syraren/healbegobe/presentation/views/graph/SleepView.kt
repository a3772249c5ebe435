/*
 * Declares the sleep update call; with AddToEndSingleStrategy only its latest call stays stored
 * for views that attach later.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.SleepViewData
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SleepView : MvpView {
    fun update(data: SleepViewData, refresh: Boolean)
}
