/*
 * Merges the device connection state and the sensor state from SyrarenSdk into one view model of
 * connected, on-hand and charging flags.
 */
package com.syraren.healbegobe.main.util

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.device_api.ClientState

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.observables.ConnectableObservable

data class SensorStateViewModel(
    val connected: Boolean,
    val onHand: Boolean,
    val isCharging: Boolean
) {
    companion object {
        /**
         * Built on first access, with all three flags false.
         */
        val EMPTY by lazy { SensorStateViewModel(false, false, false) }
    }
}

/**
 * Built once, on first access, so SyrarenSdk must be ready by then.
 */
val observeSensorState: ConnectableObservable<SensorStateViewModel> by lazy {
    val connectionChanges =
        SyrarenSdk.get().GOBE.observeConnectionState()

    val stateChanges =
        SyrarenSdk.get().TASKS.observeSensorState()

    // Emits only once both sources have emitted; connected is true only for ClientState.READY.
    Observable.combineLatest(connectionChanges, stateChanges,
        BiFunction<ClientState, SensorState, SensorStateViewModel> { connectionState, sensorState ->
            SensorStateViewModel(
                connected = connectionState == ClientState.READY,
                onHand = sensorState.isOnHand,
                isCharging = sensorState.isCharging
            )
        })
        .distinctUntilChanged()
        .replay(1)
}
