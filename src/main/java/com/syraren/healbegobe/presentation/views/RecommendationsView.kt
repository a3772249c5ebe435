/*
 * Declares the one view operation that shows sleep recommendations together with an age; the
 * annotation makes Moxy keep only the latest call for replay to views that attach later.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RecommendationsView : MvpView {
    fun init(container: Container<SleepRecommendations>, age: Int)
}
