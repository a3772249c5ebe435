package com.syraren.healbegobe.main.util

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * Registered by the splash screen for ACTION_STATE_CHANGED. Replays the adapter state: the one
 * read on first use, then each state the system broadcasts.
 */
object BluetoothBroadcastReceiver : BroadcastReceiver() {

    private val bluetoothState: BehaviorSubject<Int> by lazy {
        BehaviorSubject.createDefault(
            if (Bluetooth.isOn()) BluetoothAdapter.STATE_ON else BluetoothAdapter.STATE_OFF
        )
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
            bluetoothState.onNext(
                intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)
            )
        }
    }

    fun observeBluetoothState(): Observable<Int> = bluetoothState.distinctUntilChanged()
}
