/*
 * Declares the single energy update call, whose latest call is kept and replayed to views that
 * attach later.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.EnergyViewData
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface EnergyDailyView : MvpView {
    fun update(data: EnergyViewData, refresh: Boolean)
}
