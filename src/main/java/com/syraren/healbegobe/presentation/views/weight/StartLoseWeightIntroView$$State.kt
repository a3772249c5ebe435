/*
 * Queues and relays intro-screen calls for the Moxy view state: init with goal data and units, and
 * the saving indicator. Each override records its command before it checks for views, so calls
 * made while no view is attached are replayed on attach. AddToEndSingleStrategy keeps only the
 * newest init and the newest showSaving.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `StartLoseWeightIntroView$$State` : MvpViewState<StartLoseWeightIntroView>(), StartLoseWeightIntroView {


    /**
     * Holds the GoalData reference and the units, and apply passes both to init unchanged.
     */
    inner class InitCommand(
        val weightGoal: WeightIntroEntity.GoalData,
        val weightUnits: WeightUnits
    ) : ViewCommand<StartLoseWeightIntroView>("init", AddToEndSingleStrategy::class.java) {
        override fun apply(view: StartLoseWeightIntroView) {
            return view.init(weightGoal, weightUnits)
        }
    }

    inner class ShowSavingCommand(val show: Boolean) : ViewCommand<StartLoseWeightIntroView>(
        "showSaving",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: StartLoseWeightIntroView) {
            return view.showSaving(show)
        }
    }


    override fun init(weightGoal: WeightIntroEntity.GoalData, weightUnits: WeightUnits) {
        val command =
            InitCommand(weightGoal, weightUnits)

        viewCommands.beforeApply(command)

        // The early return skips afterApply and leaves the command queued for the next view.
        if (hasNotView()) return

        views.forEach { it.init(weightGoal, weightUnits) }

        viewCommands.afterApply(command)
    }

    override fun showSaving(show: Boolean) {
        val command = ShowSavingCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSaving(show) }

        viewCommands.afterApply(command)
    }

}
