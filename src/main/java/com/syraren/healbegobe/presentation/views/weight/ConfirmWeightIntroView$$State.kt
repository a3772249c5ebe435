/*
 * Records and forwards weight-confirmation screen calls for the Moxy view state. Each interface
 * method wraps its arguments in a command and hands it to the command queue before it touches any
 * view. It then calls the same method on every attached view. The inner command classes replay
 * those calls later through apply. Every command uses AddToEndSingleStrategy, so the queue keeps
 * only the newest call of each kind, and a view that attaches later sees the latest weight, error,
 * saving and cancel-saving state.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `ConfirmWeightIntroView$$State`: MvpViewState<ConfirmWeightIntroView>(), ConfirmWeightIntroView {
    
    
    /**
     * Carries the weight value and its units, and apply passes both to updateWeigh unchanged, so
     * no unit conversion happens here.
     */
    inner class UpdateWeighCommand(val weightKg: Double, val weightUnits: WeightUnits): ViewCommand<ConfirmWeightIntroView>("updateWeigh",AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConfirmWeightIntroView) {
            return view.updateWeigh(weightKg, weightUnits)
        }
    }
    
    inner class ShowErrorCommand(val error: Boolean, val weightUnits: WeightUnits): ViewCommand<ConfirmWeightIntroView>("showError",AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConfirmWeightIntroView) {
            return view.showError(error, weightUnits)
        }
    }
    
    inner class ShowSavingCommand(val show: Boolean): ViewCommand<ConfirmWeightIntroView>("showSaving",AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConfirmWeightIntroView) {
            return view.showSaving(show)
        }
    }
    
    inner class ShowCancelSavingCommand(val show: Boolean): ViewCommand<ConfirmWeightIntroView>("showCancelSaving",AddToEndSingleStrategy::class.java) {
        override fun apply(view: ConfirmWeightIntroView) {
            return view.showCancelSaving(show)
        }
    }
    

    override fun updateWeigh(weightKg: Double,weightUnits: WeightUnits) {
        val command = UpdateWeighCommand(weightKg, weightUnits)

        // The call is queued before the view check, so it is kept even when no view is attached; a
        // later attach replays it through UpdateWeighCommand.apply.
        viewCommands.beforeApply(command)

        // With no attached view the call ends here and lives only in the queue.
        if (hasNotView()) return

        views.forEach { it.updateWeigh(weightKg, weightUnits) }

        // afterApply runs only when views were reached; the early return above skips it.
        viewCommands.afterApply(command)
    }
    
    override fun showError(error: Boolean,weightUnits: WeightUnits) {
        val command = ShowErrorCommand(error, weightUnits)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showError(error, weightUnits) }

        viewCommands.afterApply(command)
    }
    
    override fun showSaving(show: Boolean) {
        val command = ShowSavingCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showSaving(show) }

        viewCommands.afterApply(command)
    }
    
    override fun showCancelSaving(show: Boolean) {
        val command = ShowCancelSavingCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showCancelSaving(show) }

        viewCommands.afterApply(command)
    }
    
}
