/*
 * Declares the intro screen's two calls, setup from WeightIntroEntity.GoalData plus weight units
 * and a saving indicator, both kept latest-only by the AddToEndSingleStrategy annotation.
 */
package com.syraren.healbegobe.presentation.views.weight

import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartLoseWeightIntroView : MvpView {

    fun init(
        weightGoal: WeightIntroEntity.GoalData,
        weightUnits: WeightUnits
    )
    
    fun showSaving(show: Boolean)

}
