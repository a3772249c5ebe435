/*
 * Handles the step where Bluetooth must be switched on. Attach checks the connect permission and
 * the adapter state, and startBluetooth asks Bluetooth.setOn to enable the adapter. A broadcast
 * observer moves to the search screen once the adapter reports STATE_ON. A plain flag and its
 * LiveData mirror track whether enabling was started from this screen.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.BluetoothBroadcastReceiver
import com.syraren.healbegobe.presentation.screens.QuickStartScreens

class BluetoothViewModel : BaseQuickStartViewModel() {

    /**
     * While this is true, the broadcast observer ignores STATE_ON, so only the setOn result
     * navigates and replaceScreen does not run a second time for the same change.
     */
    private var _bluetoothEnablingInProgress = false

    private val _bluetoothEnablingInProgressLiveData = MutableLiveData(false)
    val bluetoothEnablingInProgress: LiveData<Boolean> = _bluetoothEnablingInProgressLiveData

    init {
        // The observer is subscribed in init, so a STATE_ON that was not started by startBluetooth
        // also moves the flow forward.
        onDetachDispose(BluetoothBroadcastReceiver.observeBluetoothState()
            .observeOn(scheduler)
            .subscribe({
                if (it == BluetoothAdapter.STATE_ON && !_bluetoothEnablingInProgress) {
                    router.replaceScreen(QuickStartScreens.SearchScreen)
                }
            }, {
                log(it)
            }))
    }

    fun viewAttached() {
        if (Bluetooth.hasBluetoothConnectPermission) permissionIsGranted()
        else router.replaceScreen(QuickStartScreens.BluetoothPermissionsScreen)
    }

    private fun permissionIsGranted() {
        if (!Bluetooth.isOn()) {
            _bluetoothEnablingInProgress = false
            _bluetoothEnablingInProgressLiveData.postValue(false)
        } else {
            router.replaceScreen(QuickStartScreens.SearchScreen)
        }
    }

    fun startBluetooth() {
        _bluetoothEnablingInProgress = true
        _bluetoothEnablingInProgressLiveData.postValue(true)
        if (Bluetooth.isOn()) {
            router.replaceScreen(QuickStartScreens.SearchScreen)
        } else {
            val subscribe = Bluetooth.setOn()
                .subscribe({
                    // A false result or an error resets both flags, so the view can offer enabling
                    // again.
                    if (it) {
                        router.replaceScreen(QuickStartScreens.SearchScreen)
                    } else {
                        _bluetoothEnablingInProgress = false
                        _bluetoothEnablingInProgressLiveData.postValue(false)
                    }
                }, {
                    _bluetoothEnablingInProgress = false
                    _bluetoothEnablingInProgressLiveData.postValue(false)
                    log(it)
                })
            onDetachDispose(subscribe)
        }
    }

    fun onBackPressed() {
        if (Bluetooth.hasBluetoothScanPermission) router.forgetAndReplace(QuickStartScreens.WelcomeScreen, this)
        else router.replaceScreen(QuickStartScreens.BluetoothPermissionsScreen)
    }

}
