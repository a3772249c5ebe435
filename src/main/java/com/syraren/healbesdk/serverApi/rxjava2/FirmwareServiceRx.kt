/*
 * Wraps the firmware availability check for a wristband as an RxJava 2 Single, run in a coroutine
 * on the given dispatcher.
 */
package com.syraren.healbesdk.serverApi.rxjava2

import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork
import com.syraren.healbesdk.serverApi.firmware.FirmwareCheckResponse
import com.syraren.healbesdk.serverApi.firmware.FirmwareService

import io.reactivex.Single

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.rxSingle

/**
 * Nothing is requested until subscription.
 */
fun FirmwareService.firmwareCheck(data: WristbandNetwork, dispatcher: CoroutineDispatcher): Single<FirmwareCheckResponse> = rxSingle(dispatcher) { checkAvailableFirmwares(data) }
