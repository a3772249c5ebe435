/*
 * Defines one call that pushes wristband state to a screen; SingleStateStrategy keeps only this
 * latest call for replay.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.presentation.viewmodel.WristbandStateInfo
import moxy.MvpView
import moxy.viewstate.strategy.SingleStateStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SingleStateStrategy::class)
interface WristbandStateView : MvpView {

    fun setWristbandStateInfo(info : WristbandStateInfo)

}
