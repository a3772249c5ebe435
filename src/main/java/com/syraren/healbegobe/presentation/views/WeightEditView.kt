/*
 * Lists the screen calls for editing a user's weight; under AddToEndSingleStrategy only the latest
 * call of each method is kept and replayed to a reattached view.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.user.data.WeightUnits
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface WeightEditView : MvpView {

    fun updateBaseData(userWeight : Double, weightUnits : WeightUnits)

    fun closeUpdateWeightDialog()

    fun closeCreateWeightDialog()

    fun showCreateWeightError(units : WeightUnits, error : Boolean)

    fun showEmptyWeightError()

}
