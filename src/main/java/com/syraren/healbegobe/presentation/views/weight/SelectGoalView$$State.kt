/*
 * Stores and relays goal-selection screen calls for the Moxy view state. Each override builds a
 * command holding its arguments and queues it. Only if a view is attached does it then call the
 * same method on every view. Queued commands later reach a reattached view through their apply
 * methods. All five commands use AddToEndSingleStrategy, so one command of each kind survives in
 * the queue; for example, two initSeekBar calls leave only the second.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SelectGoalView$$State` : MvpViewState<SelectGoalView>(), SelectGoalView {

    override fun initTexts(
        recommendedTopWeight: Double,
        recommendedBottomWeight: Double,
        selectedWeight: Double,
        weightUnits: WeightUnits
    ) {
        // The argument order must match the InitTextsCommand constructor, because the three Double
        // weights can be swapped without any compile error.
        val command =
            InitTextsCommand(recommendedTopWeight, recommendedBottomWeight, selectedWeight, weightUnits)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.initTexts(recommendedTopWeight, recommendedBottomWeight, selectedWeight, weightUnits) }

        viewCommands.afterApply(command)
    }

    override fun initSeekBar(initialProgress: Int, maxProgress: Int) {
        // initialProgress and maxProgress are stored and forwarded as given, with no range check
        // in this class.
        val command = InitSeekBarCommand(initialProgress, maxProgress)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.initSeekBar(initialProgress, maxProgress) }

        viewCommands.afterApply(command)
    }

    /**
     * weightKg may be null and is stored and forwarded as null. The defaults come from the
     * interface declaration, since overrides inherit them and cannot redeclare them.
     */
    override fun showAlert(state: SelectGoalView.AlertState, weightKg: Double?, units: WeightUnits) {
        val command = ShowAlertCommand(state, weightKg, units)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showAlert(state, weightKg, units) }

        viewCommands.afterApply(command)
    }

    override fun showGoNextSaving(show: Boolean) {
        val command = ShowGoNextSavingCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showGoNextSaving(show) }

        viewCommands.afterApply(command)
    }

    override fun showCancelSaving(show: Boolean) {
        val command = ShowCancelSavingCommand(show)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showCancelSaving(show) }

        viewCommands.afterApply(command)
    }

    inner class ShowCancelSavingCommand(val show: Boolean) : ViewCommand<SelectGoalView>(
        "showCancelSaving",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: SelectGoalView) {
            return view.showCancelSaving(show)
        }
    }

    inner class ShowGoNextSavingCommand(val show: Boolean) : ViewCommand<SelectGoalView>(
        "showGoNextSaving",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: SelectGoalView) {
            return view.showGoNextSaving(show)
        }
    }

    /**
     * Keeps the nullable weight, so a replay passes the same null or value that the first call
     * had.
     */
    inner class ShowAlertCommand(
        val state: SelectGoalView.AlertState,
        val weightKg: Double?,
        val units: WeightUnits
    ) : ViewCommand<SelectGoalView>(
        "showAlert",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: SelectGoalView) {
            return view.showAlert(state, weightKg, units)
        }
    }

    inner class InitSeekBarCommand(val initialProgress: Int, val maxProgress: Int) : ViewCommand<SelectGoalView>(
        "initSeekBar",
        AddToEndSingleStrategy::class.java
    ) {
        override fun apply(view: SelectGoalView) {
            return view.initSeekBar(initialProgress, maxProgress)
        }
    }

    inner class InitTextsCommand(
        val recommendedTopWeight: Double,
        val recommendedBottomWeight: Double,
        val selectedWeight: Double,
        val units: WeightUnits
    ) : ViewCommand<SelectGoalView>(
        "initTexts",
        AddToEndSingleStrategy::class.java
    ) {
        /**
         * Passes the stored fields in the interface's parameter order: top, bottom and selected
         * weight, then units.
         */
        override fun apply(view: SelectGoalView) {
            return view.initTexts(recommendedTopWeight, recommendedBottomWeight, selectedWeight, units)
        }
    }
}
