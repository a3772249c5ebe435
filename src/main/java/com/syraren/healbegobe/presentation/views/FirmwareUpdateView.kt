/*
 * Declares the calls a presenter makes to drive the firmware update screen. The strategy
 * annotations decide how FirmwareUpdateView$$State keeps each call for replay.
 */
package com.syraren.healbegobe.presentation.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleStrategy
import com.arellomobile.mvp.viewstate.strategy.SingleStateStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareUpdateState
import com.syraren.healbesdk.device_api.ClientState

/**
 * This is the default for every method without its own annotation: only the latest call of each
 * method is kept.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface FirmwareUpdateView : MvpView {
    fun onCheckingAvail()
    fun onChecking()
    fun onNotAvailable()

    fun onUploadingSuccess()

    fun onDownloading()
    fun onInstalling()
    fun onFlashing()

    fun onRequired(count: Int)
    fun onFinalError()
    fun onChargeRequired(batteryLevel: Int, isCharging: Boolean)

    fun postProgress(percent: Int)
    fun onError(state: FirmwareUpdateState, error: Long)

    /**
     * Overrides the default so that this call clears every kept command; goBackward below does the
     * same.
     */
    @StateStrategyType(SingleStateStrategy::class)
    fun goForward()

    fun onGoBeDisconnected(showProgress: Boolean, name: String, vararg clientStates: ClientState)
    fun onGoBeConnected()

    @StateStrategyType(SingleStateStrategy::class)
    fun goBackward()
}
