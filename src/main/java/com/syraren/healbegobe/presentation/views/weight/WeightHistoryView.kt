/*
 * Declares the weight-history view contract. init takes the interface-wide AddToEndSingleStrategy,
 * and onError overrides it with SkipStrategy so an error reaches only a view that is attached when
 * it happens.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeight
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WeightHistoryView : MvpView {

    fun init(weights: List<HDWeight>, weightUnits: WeightUnits)

    @StateStrategyType(SkipStrategy::class)
    fun onError()
}
