/*
 * Defines the Bluetooth screen's view contract: navigation, Bluetooth and progress toggles, and a
 * permission request whose answer comes back through a callback.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

/**
 * SkipStrategy keeps no commands, so a view attached later misses earlier calls.
 */
@StateStrategyType(SkipStrategy::class)
interface BluetoothView : MvpView {
    fun goSearch()

    fun goConnect()

    fun warnUserPermission()

    fun setBluetoothOn(on: Boolean)

    fun setBluetoothOnAnimated(on: Boolean)

    fun startProgress()

    fun stopProgress()

    fun setProgressOn(on: Boolean)

    fun requestBluetoothPerm(consumer: (Boolean) -> Unit)

    fun setOperable(b: Boolean)
}
