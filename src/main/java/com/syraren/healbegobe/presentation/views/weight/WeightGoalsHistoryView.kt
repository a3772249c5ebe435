/*
 * Declares the weight-goals-history view contract. The interface-wide AddToEndSingleStrategy means
 * only the latest init call is kept for replay.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WeightGoalsHistoryView : MvpView {

    fun init(weightGoals: List<HDWeightGoal>, weightUnits: WeightUnits)

}
