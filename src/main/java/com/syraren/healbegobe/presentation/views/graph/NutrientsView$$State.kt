/*
 * Stores nutrient day updates and forwards them to attached views; SingleStateStrategy empties the
 * queue on each call, so at most one stored update awaits a view that attaches later.
 */
package com.syraren.healbegobe.presentation.views.graph

import com.syraren.healbegobe.presentation.viewmodel.graph.NutrientsDayViewData
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.SingleStateStrategy

class `NutrientsView$$State` : MvpViewState<NutrientsView>(), NutrientsView {
    override fun update(data: NutrientsDayViewData) {
        val command = UpdateCommand(data)
        viewCommands.beforeApply(command)
        if (hasNotView()) {
            return
        }
        for (view in views) {
            view.update(data)
        }
        // Lets the strategy adjust the queue once delivery to the views is done.
        viewCommands.afterApply(command)
    }

    inner class UpdateCommand(
            val data: NutrientsDayViewData
    ) : ViewCommand<NutrientsView>("update", SingleStateStrategy::class.java) {
        override fun apply(view: NutrientsView) {
            view.update(data)
        }
    }
}
