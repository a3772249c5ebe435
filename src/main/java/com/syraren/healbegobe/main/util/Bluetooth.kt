/*
 * Checks and changes the Bluetooth adapter state and the runtime permissions that scanning and
 * connecting need on the running Android version. The context and RxJava scheduler come from Koin
 * on first use. setOn resolves the adapter when subscribed. For an adapter that is off, enable
 * captures the current broadcast state before asking the adapter to turn on, then waits up to two
 * seconds for a resulting ON or OFF state. Every failure path yields false rather than an error.
 */
package com.syraren.healbegobe.main.util

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat
import io.reactivex.Scheduler
import io.reactivex.Single
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

object Bluetooth : KoinComponent {

    private val context by inject<Context>()

    private val scheduler by inject<Scheduler>()

    /**
     * False when the service or the adapter is missing, as on a device without Bluetooth.
     */
    fun isOn(): Boolean {
        val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return bluetoothManager?.adapter?.isEnabled ?: false
    }

    val hasBluetoothScanPermission
        get(): Boolean {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                // Below API 28, coarse location is checked.
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                // From API 28 up to API 30, fine location is checked.
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED
            } else {
                // From API 31 the runtime BLUETOOTH_SCAN permission replaces the location check.
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) ==
                        PackageManager.PERMISSION_GRANTED
            }
        }

    val hasBluetoothConnectPermission
        get(): Boolean {
            // Before API 31 there is no runtime connect permission, so it counts as granted.
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                true
            } else {
                ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) ==
                        PackageManager.PERMISSION_GRANTED
            }
        }

    val hasAllBluetoothPermission
        get() = hasBluetoothScanPermission && hasBluetoothConnectPermission

    /**
     * Returns true only when every permission for this API level is already granted. Otherwise it
     * asks for just the missing ones through the launcher and returns false, so the caller must
     * handle the grant in the launcher's callback.
     */
    fun requestAllBluetoothPermissions(launcher: ActivityResultLauncher<Array<String>>): Boolean {
        val permissions = mutableListOf<String>()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            // Below API 28, coarse location is requested.
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // From API 28 up to API 30, coarse and fine location are requested.
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION)
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        } else {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            permissions.add(Manifest.permission.BLUETOOTH_SCAN)
        }

        val unauthorizedPermissions = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) ==
                    PackageManager.PERMISSION_DENIED
        }.toTypedArray()

        return if (unauthorizedPermissions.isEmpty()) {
            true
        } else {
            launcher.launch(unauthorizedPermissions)
            false
        }
    }

    fun setOn(): Single<Boolean> {
        // Deferred so the adapter is looked up and its state read at subscription, not when setOn
        // is called; false means there is no adapter.
        return Single.defer {
            val bluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
            val bluetoothAdapter = bluetoothManager?.adapter
            when {
                bluetoothAdapter == null -> Single.just(false)
                bluetoothAdapter.isEnabled -> Single.just(true)
                else -> enable(bluetoothAdapter)
            }
        }.subscribeOn(scheduler)
    }

    /**
     * The first state is taken before enable() is called, so that later emissions repeating it can
     * be skipped. If the state stream errors or ends without a value, firstOrError fails and the
     * outer onErrorReturnItem turns that into false.
     */
    private fun enable(bluetoothAdapter: BluetoothAdapter): Single<Boolean> =
        BluetoothBroadcastReceiver.observeBluetoothState()
            .observeOn(scheduler)
            .firstOrError()
            .flatMap { initialState ->
                Single.just(bluetoothAdapter.enable())
                    .observeOn(scheduler)
                    .flatMap { enabling ->
                        if (enabling) {
                            // Example: starting from OFF, skipWhile drops repeated OFF, the filter
                            // drops intermediate states such as turning on, and STATE_ON maps to
                            // true. No change within two seconds times out to false, and a stream
                            // ending first gives false through first(false).
                            BluetoothBroadcastReceiver.observeBluetoothState()
                                .observeOn(scheduler)
                                .skipWhile { it == initialState }
                                .filter { it == BluetoothAdapter.STATE_ON || it == BluetoothAdapter.STATE_OFF }
                                .map { it == BluetoothAdapter.STATE_ON }
                                .first(false)
                                .timeout(2L, TimeUnit.SECONDS, scheduler)
                                .onErrorReturnItem(false)
                        } else {
                            // enable() returned false, so the request was refused and no state
                            // change is awaited.
                            Single.just(false)
                        }
                    }
            }
            .onErrorReturnItem(false)
}
