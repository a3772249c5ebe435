/*
 * Declares the single view call that receives an UpcomingInfo. Under SkipStrategy it is not kept
 * for replay.
 */
package com.syraren.healbegobe.presentation.views

import com.syraren.healbegobe.ui.mainscreen.data.UpcomingInfo
import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface UpcomingView : MvpView {
    fun setUpcomingInfo(upcomingInfo: UpcomingInfo)
}
