/*
 * Declares one command that reports whether Bluetooth was enabled; SkipStrategy means it is never
 * replayed.
 */
package com.syraren.healbegobe.presentation.views

import moxy.MvpView
import moxy.viewstate.strategy.SkipStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = SkipStrategy::class)
interface EnableBluetoothView : MvpView {

    fun bluetoothEnablingResult(enabled: Boolean)
}
