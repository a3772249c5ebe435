/*
 * Declares an empty Moxy view contract; methods added to it would default to SkipStrategy.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface DaySummaryView : MvpView
