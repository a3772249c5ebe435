/*
 * Declares the goal-selection screen calls, which set up the texts and the seek bar, show an alert
 * and toggle two saving indicators, all kept latest-per-kind by AddToEndSingleStrategy.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SelectGoalView : MvpView {

    enum class AlertState { HIDE, SHOW_LOW, SHOW_HIGH }

    fun initTexts(
        recommendedTopWeight: Double,
        recommendedBottomWeight: Double,
        selectedWeight: Double,
        units: WeightUnits
    )

    fun initSeekBar(
        initialProgress: Int,
        maxProgress: Int
    )

    /**
     * The defaults let a caller hide the alert with showAlert(AlertState.HIDE); weightKg then
     * arrives as null and units as KG.
     */
    fun showAlert(
        state: AlertState,
        weightKg: Double? = null,
        units: WeightUnits = WeightUnits.KG
    )

    fun showGoNextSaving(show: Boolean)
    fun showCancelSaving(show: Boolean)


}
