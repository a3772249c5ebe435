/*
 * Declares the nutrient day update, which takes only data and, once called, replaces every earlier
 * stored command.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import moxy.MvpView
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SingleStateStrategy::class)
interface NutrientsView : MvpView {
    fun update(data: NutrientsDayViewData)
}
