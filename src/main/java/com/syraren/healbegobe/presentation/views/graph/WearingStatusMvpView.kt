/*
 * Declares three status calls, each with real and good wearing hours; the latest call of each kind
 * is stored for views that attach later.
 */
package com.syraren.healbegobe.presentation.views.graph

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WearingStatusMvpView : MvpView {

    fun showStatusCollectingData(realWearingHours: Int, goodWearingHours: Int)

    fun showStatusNotEnoughWearing(realWearingHours: Int, goodWearingHours: Int)

    fun showStatusGoodWearing(realWearingHours: Int, goodWearingHours: Int)
}
