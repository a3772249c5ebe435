/*
 * Wraps wristband registration, PIN reset and phone info update as RxJava 2 Singles of
 * StatusResponse, each run in a coroutine on the caller's dispatcher when subscribed.
 */
package com.syraren.healbesdk.serverApi.rxjava2

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.devices.DevicesService
import com.syraren.healbesdk.serverApi.devices.entity.PhoneNetwork
import com.syraren.healbesdk.serverApi.devices.entity.WristbandNetwork

import io.reactivex.Single

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.rxSingle

fun DevicesService.registerWristband(data: WristbandNetwork, dispatcher: CoroutineDispatcher): Single<StatusResponse> = rxSingle(dispatcher) { registerWristband(data) }

fun DevicesService.resetPin(serial: String, dispatcher: CoroutineDispatcher): Single<StatusResponse> = rxSingle(dispatcher) { resetPin(serial) }

/**
 * Named updatePhones but forwards to the service's updatePhoneInfo; a failure there ends the
 * Single with onError.
 */
fun DevicesService.updatePhones(data: PhoneNetwork, dispatcher: CoroutineDispatcher): Single<StatusResponse> = rxSingle(dispatcher) { updatePhoneInfo(data) }
