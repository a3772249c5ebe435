/*
 * Builds one immutable wristband snapshot from the SDK's connection, task, sensor and health-data
 * streams and the system Bluetooth state. A new snapshot is made on every change. Inner
 * combineLatest groups pack the connection, sync and device details into private holders. An outer
 * combineLatest merges them with the sensor state. The two error flags and the permission flag
 * keep their defaults in that chain.
 */
package com.syraren.healbegobe.presentation.viewmodel

import com.syraren.healbegobe.main.util.BluetoothBroadcastReceiver
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.tasks.entity.SensorState
import com.syraren.healbesdk.business_api.tasks.entity.TasksState
import com.syraren.healbesdk.device_api.BLEState
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.Observable
import io.reactivex.functions.Function4
import io.reactivex.observables.ConnectableObservable

/**
 * What the wristband page and its header show: the connection, the adapter, the sensor, the sync
 * the firmware on offer and the time of the first data kept (firstTs). bleError and wbError are
 * set by WristbandStatePresenter.
 */
data class WristbandStateInfo(
    val clientState: ClientState = ClientState.DISCONNECTED,
    val bleState: BLEState = BLEState.EMPTY,
    val btState: BluetoothState = BluetoothState.BT_OFF,
    val sensorState: SensorState = SensorState.EMPTY,
    val tasksState: TasksState = TasksState.STOPPED,
    val syncProgress: Int = 0,
    val fwData: FirmwareSummary = FirmwareSummary.EMPTY,
    val wristbandName: String = "",
    val wristbandMac: String = "",
    val firstTs: Long = 0L,
    val bleError: Boolean = false,
    val wbError: Boolean = false,
    val hasBluetoothConnectPermission: Boolean = true
) {
    /**
     * Computed from the current sensor state on each access, not stored.
     */
    val batteryLevel: Int get() = sensorState.getBatteryLevel()

    /**
     * 0 and 100 count as valid; values such as -1 or 101 do not.
     */
    val isBatteryLevelValid: Boolean get() = batteryLevel in 0..100

    val isCharging: Boolean get() = sensorState.isCharging

    val isOnHand: Boolean get() = sensorState.isOnHand

    val isBleError: Boolean get() = bleError

    val isConnectionError: Boolean get() = wbError

    companion object {
        /**
         * Holders for the inner combineLatest results, so the outer combine takes four values
         * instead of ten separate streams.
         */
        private data class Connection(val clientState: ClientState, val bleState: BLEState, val btCode: Int)

        private data class Tasks(val tasksState: TasksState, val syncProgress: Int)

        private data class Device(val name: String, val mac: String, val fwData: FirmwareSummary, val firstTs: Long)

        /**
         * One shared chain for all views; the last state is replayed to each new subscriber.
         */
        val observeWristbandState: ConnectableObservable<WristbandStateInfo> by lazy {
            /**
             * Built on the first read of observeWristbandState and kept in the companion. Because
             * of replay(1) it subscribes to its sources only once connect is called.
             */
            val sdk = SyrarenSdk.get()
            /**
             * Emits only after all three sources have emitted once. The Bluetooth code from the
             * system broadcasts is later turned into btState together with the client state.
             */
            val connection = Observable.combineLatest(
                sdk.GOBE.observeConnectionState(),
                sdk.GOBE.observeBleState(),
                BluetoothBroadcastReceiver.observeBluetoothState(),
                { clientState: ClientState, bleState: BLEState, btCode: Int ->
                    Connection(clientState, bleState, btCode)
                })
            /**
             * startWith(0) lets this group emit before any sync progress arrives, so progress
             * reads 0 until the first real value.
             */
            val tasks = Observable.combineLatest(
                sdk.TASKS.observeTasksState(),
                sdk.TASKS.observeSyncProgress().startWith(0),
                { tasksState: TasksState, progress: Int -> Tasks(tasksState, progress) })
            /**
             * The sensor state, firmware and min timestamp also start with defaults. The first
             * snapshot therefore waits only on the connection streams, the tasks state and the
             * GOBE.observe stream.
             */
            Observable.combineLatest(
                connection,
                tasks,
                sdk.TASKS.observeSensorState().startWith(SensorState.EMPTY),
                Observable.combineLatest(
                    sdk.GOBE.observe().toObservable(),
                    sdk.TASKS.observeFirmwareAvailable().startWith(FirmwareSummary.EMPTY),
                    sdk.HEALTH_DATA.getMinTimestamp().toObservable().startWith(0L),
                    { device, fw, firstTs -> Device(device.name, device.mac, fw, firstTs) }),
                Function4 { c: Connection, t: Tasks, sensor: SensorState, device: Device ->
                    WristbandStateInfo(
                        clientState = c.clientState,
                        bleState = c.bleState,
                        btState = BluetoothState.getBtState(c.clientState, c.btCode),
                        sensorState = sensor,
                        tasksState = t.tasksState,
                        syncProgress = t.syncProgress,
                        fwData = device.fwData,
                        wristbandName = device.name,
                        wristbandMac = device.mac,
                        firstTs = device.firstTs
                    )
                })
                .replay(1)
        }
    }
}
