/*
 * Records each init call on the weight-goals-history view as a command in the Moxy view-state
 * queue and passes it to every attached view, so a view that attaches later can be brought up to
 * date by replaying the queue.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `WeightGoalsHistoryView$$State` : MvpViewState<WeightGoalsHistoryView>(), WeightGoalsHistoryView {

    override fun init(weightGoals: List<HDWeightGoal>, weightUnits: WeightUnits) {
        val command = InitCommand(weightGoals, weightUnits)
        // Queueing comes before the view check, so init is kept even when no view is attached.
        // Under AddToEndSingleStrategy, an earlier init is removed and this one goes to the end.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.init(weightGoals, weightUnits)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the arguments of one init call, and apply hands them to a view that attaches after
     * that call.
     */
    inner class InitCommand internal constructor(
        val weightGoals: List<HDWeightGoal>, val weightUnits: WeightUnits
    ) : ViewCommand<WeightGoalsHistoryView>("init", AddToEndSingleStrategy::class.java) {
        override fun apply(view: WeightGoalsHistoryView) {
            view.init(weightGoals, weightUnits)
        }
    }

}
