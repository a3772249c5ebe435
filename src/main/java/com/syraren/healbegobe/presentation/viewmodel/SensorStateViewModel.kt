/*
 * Merges the device connection state and the sensor state from the SDK into one view model of
 * connected, on-hand and charging flags, shared as a single replayed stream.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.device_api.ClientState

import io.reactivex.Observable
import io.reactivex.observables.ConnectableObservable

data class SensorStateViewModel(
    val connected: Boolean,
    val onHand: Boolean,
    val isCharging: Boolean
) {
    companion object {
        val EMPTY by lazy {
            SensorStateViewModel(false, false, false)
        }
    }
}

/**
 * Nothing is emitted until connect() is called and both sources have emitted; the latest distinct
 * value is replayed to late subscribers.
 */
val observeSensorState: ConnectableObservable<SensorStateViewModel> by lazy {
    Observable.combineLatest(
        SyrarenSdk.get().GOBE.observeConnectionState(),
        SyrarenSdk.get().TASKS.observeSensorState(),
        ::combineToSensorState
    ).distinctUntilChanged()
        .replay(1)
}

private fun combineToSensorState(
    connectionState: ClientState,
    sensorState: SensorState
) = SensorStateViewModel(
    connected = connectionState == ClientState.READY,
    onHand = sensorState.isOnHand,
    isCharging = sensorState.isCharging
)
