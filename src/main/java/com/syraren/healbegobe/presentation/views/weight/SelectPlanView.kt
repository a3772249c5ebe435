package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.models.healthdata.GoalPlan

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SelectPlanView: MvpView {

    /**
     * All three durations travel in one call, so a single init command replaces them together on
     * replay.
     */
    fun init(
        lazyDuration: Long,
        comfortableDuration: Long,
        extremeDuration: Long
    )

    fun selectPlan(plan: GoalPlan)

    fun showSaving(show: Boolean)
    fun showCancelSaving(show: Boolean)

}
