/*
 * Marks every method SingleStateStrategy, so the view state keeps only the most recent command.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(value = SingleStateStrategy::class)
interface AlarmsView : MvpView {
    fun changeErrorState(visible: Boolean)
}
