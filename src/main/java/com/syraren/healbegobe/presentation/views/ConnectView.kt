/*
 * Declares the connect screen's view contract: four navigation commands, a GoBe3 flag, and two
 * status updates that each take a SyrarenDevice.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.SkipStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

@StateStrategyType(SkipStrategy::class)
interface ConnectView : MvpView {
    fun goPin()

    fun goSetupPin()
    fun goFwSetup()
    fun goForward()

    fun setGoBe3(isGoBe3: Boolean)

    fun statusConnecting(device: SyrarenDevice)
    fun statusWaiting(device: SyrarenDevice)

}
