/*
 * Keeps and forwards plan-selection screen calls for the Moxy view state. Each override wraps its
 * arguments in a command and queues it, then calls the same method on every attached view. With no
 * view attached, the command stays queued and is replayed later through apply.
 * AddToEndSingleStrategy on every command means repeated selectPlan calls leave only the last
 * chosen plan in the queue.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.models.healthdata.GoalPlan

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy

class `SelectPlanView$$State` : MvpViewState<SelectPlanView>(), SelectPlanView {


    /**
     * Holds three Long durations and passes them to init in the same lazy, comfortable, extreme
     * order; this class sets no unit for them.
     */
    inner class InitCommand(
        val lazyDuration: Long,
        val comfortableDuration: Long,
        val extremeDuration: Long
    ): ViewCommand<SelectPlanView>("init",AddToEndSingleStrategy::class.java) {
        override fun apply(view: SelectPlanView) {
            return view.init(lazyDuration, comfortableDuration, extremeDuration)
        }
    }
    
    /**
     * Stores the GoalPlan reference itself, so a replay passes that same object to the view.
     */
    inner class SelectPlanCommand(val plan: GoalPlan): ViewCommand<SelectPlanView>("selectPlan",AddToEndSingleStrategy::class.java) {
        override fun apply(view: SelectPlanView) {
            return view.selectPlan(plan)
        }
    }
    
    inner class ShowSavingCommand(val show: Boolean): ViewCommand<SelectPlanView>("showSaving",AddToEndSingleStrategy::class.java) {
        override fun apply(view: SelectPlanView) {
            return view.showSaving(show)
        }
    }
    
    inner class ShowCancelSavingCommand(val show: Boolean): ViewCommand<SelectPlanView>("showCancelSaving",AddToEndSingleStrategy::class.java) {
        override fun apply(view: SelectPlanView) {
            return view.showCancelSaving(show)
        }
    }
    

    override fun init(
        lazyDuration: Long,
        comfortableDuration: Long,
        extremeDuration: Long
    ) {
        val command =
            InitCommand(lazyDuration, comfortableDuration, extremeDuration)

        // Queuing comes first, so a screen that attaches later still receives the durations.
        viewCommands.beforeApply(command)

        // Without a view the method returns before afterApply, and the command waits in the queue.
        if (hasNotView()) return

        views.forEach { it.init(lazyDuration, comfortableDuration, extremeDuration) }

        viewCommands.afterApply(command)
    }
    
    override fun selectPlan(plan: GoalPlan) {
        val command = SelectPlanCommand(plan)

        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.selectPlan(plan) }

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
