/*
 * Declares the calls a presenter makes to drive a screen for entering weight and height: showing
 * values and units, range errors, progress, a next button and forward navigation.
 * SignHealthView$$State records these calls so they can be replayed to a view that attaches later.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignHealthView : MvpView {

    /**
     * weight and height are typed Any, so the state class stores and forwards whatever object the
     * presenter passes, without conversion.
     */
    fun setInfo(weight: Any, height: Any, weightUnits: WeightUnits, heightUnits: HeightUnits)

    fun setNextEnabled(enabled: Boolean)

    fun showProgress(show: Boolean)

    fun showError(error: Throwable)

    fun showWeightRangeError(weightUnits: WeightUnits, show: Boolean)

    fun showHeightRangeError(heightUnits: HeightUnits, show: Boolean)

    /**
     * SkipStrategy means navigation is never replayed: a forward move requested while no view is
     * attached is dropped, and a reattached view does not navigate a second time.
     */
    @StateStrategyType(value = SkipStrategy::class)
    fun navigateForward()

    fun setWeightUnits(weightUnits: WeightUnits)

    fun setHeightUnits(heightUnits: HeightUnits)
}
