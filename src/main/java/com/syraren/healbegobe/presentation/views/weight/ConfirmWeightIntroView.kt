/*
 * Declares the four calls a presenter makes to the weight-confirmation screen; the type-level
 * AddToEndSingleStrategy makes the view state keep only the latest call of each.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ConfirmWeightIntroView : MvpView {

    fun updateWeigh(weightKg: Double, weightUnits: WeightUnits)
    fun showError(error: Boolean, weightUnits: WeightUnits)
    fun showSaving(show: Boolean)
    fun showCancelSaving(show: Boolean)

}
