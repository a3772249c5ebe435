/*
 * Forwards each of the five weight-editing calls to every attached view and records it as a
 * command in Moxy's queue. Each method builds its command, lets beforeApply place it in the queue,
 * returns early when no view is attached, and otherwise calls the views and finishes with
 * afterApply. Under AddToEndSingleStrategy a new command replaces the earlier one of the same
 * kind, so a view attached later receives only the latest call of each kind, in the order they
 * were last issued.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.WeightUnits
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

// Moxy finds the view state by the "$$State" suffix of the view name
class `WeightEditView$$State` : MvpViewState<WeightEditView>(), WeightEditView {

    override fun showEmptyWeightError() {
        val command = ShowEmptyWeightErrorCommand()
        viewCommands.beforeApply(command)

        // The command is already queued at this point, so returning early still lets a view
        // attached later receive it.
        if (hasNotView()) return

        views.forEach {
            it.showEmptyWeightError()
        }

        viewCommands.afterApply(command)
    }

    /**
     * Both arguments are stored in the command, so a replay repeats exactly the last units and
     * error flag sent.
     */
    override fun showCreateWeightError(units: WeightUnits, error: Boolean) {
        val command = ShowCreateWeightErrorCommand(units, error)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.showCreateWeightError(units, error)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Closing calls stay queued too, so a view attached later is again asked to close the dialog.
     */
    override fun closeUpdateWeightDialog() {
        val command = CloseUpdateWeightDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.closeUpdateWeightDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun closeCreateWeightDialog() {
        val command = CloseCreateWeightDialogCommand()
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.closeCreateWeightDialog()
        }

        viewCommands.afterApply(command)
    }

    override fun updateBaseData(userWeight: Double, weightUnits: WeightUnits) {
        val command = UpdateBaseDataCommand(userWeight, weightUnits)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach {
            it.updateBaseData(userWeight, weightUnits)
        }

        viewCommands.afterApply(command)
    }

    /**
     * Holds the weight and units so that replaying the command repeats the call with the same
     * values.
     */
    inner class UpdateBaseDataCommand internal constructor(@JvmField val userWeight: Double, @JvmField val weightUnits: WeightUnits)
        : ViewCommand<WeightEditView>("updateBaseData", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WeightEditView) {
            view.updateBaseData(userWeight, weightUnits)
        }
    }

    inner class CloseCreateWeightDialogCommand internal constructor()
        : ViewCommand<WeightEditView>("closeCreateWeightDialog", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WeightEditView) {
            view.closeCreateWeightDialog()
        }
    }

    inner class CloseUpdateWeightDialogCommand internal constructor()
        : ViewCommand<WeightEditView>("closeUpdateWeightDialog", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WeightEditView) {
            view.closeUpdateWeightDialog()
        }
    }

    inner class ShowCreateWeightErrorCommand internal constructor(@JvmField val units: WeightUnits, @JvmField val error: Boolean)
        : ViewCommand<WeightEditView>("showCreateWeightError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WeightEditView) {
            view.showCreateWeightError(units, error)
        }
    }

    inner class ShowEmptyWeightErrorCommand internal constructor()
        : ViewCommand<WeightEditView>("showEmptyWeightError", AddToEndSingleStrategy::class.java) {

        override fun apply(view: WeightEditView) {
            view.showEmptyWeightError()
        }
    }
}
