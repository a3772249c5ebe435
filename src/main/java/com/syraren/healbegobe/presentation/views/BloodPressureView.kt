/*
 * Declares the blood pressure screen's view commands. By default Moxy keeps the latest call of
 * each and replays it to a reattached view.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BloodPressureView : MvpView {

    fun showProgress(show: Boolean)

    fun postProgress(progress: Int)

    fun update(bloodPressure: BloodPressure)

    /**
     * SkipStrategy overrides the default, so this alert reaches only views attached now and is
     * never replayed.
     */
    @StateStrategyType(SkipStrategy::class)
    fun showMeasurementImpossibleError()

    @StateStrategyType(SkipStrategy::class)
    fun showMeasureFailedError()

    /**
     * Unlike the two alerts above, this one uses the default strategy, so a reattached view
     * receives it again.
     */
    fun onMeasurementError()
}
