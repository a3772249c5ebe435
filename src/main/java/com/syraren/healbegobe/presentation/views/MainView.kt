/*
 * Declares the single main-screen call, whose Boolean answer comes back through the consumer
 * callback rather than as a return value.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(SkipStrategy::class)
interface MainView : MvpView {
    fun checkBluetoothPerm(consumer: (Boolean) -> Unit)
}
