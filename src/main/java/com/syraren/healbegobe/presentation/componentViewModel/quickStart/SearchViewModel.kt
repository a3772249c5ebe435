/*
 * Runs the wristband search step of quick start. When the view attaches, it drops any GoBe
 * connection, watches the Bluetooth state and scans for nearby wristbands, posting the growing
 * list of FoundDevice items as one-shot events. Picking a device either goes straight to the
 * connect screen when it matches the current default, shows a forget explanation, or stores the
 * device as the new default through gobe.set and local storage. The selected flag, defaultDevice
 * and the map of scanned devices persist across calls and decide what the next viewAttached or
 * selection does. At most one search-complete analytics event is sent per scan.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import android.bluetooth.BluetoothAdapter
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.DefaultWristband
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.BluetoothBroadcastReceiver
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.presentation.viewmodel.quickStart.FoundDevice
import com.syraren.healbegobe.presentation.viewmodel.quickStart.toFoundDevice
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import org.koin.core.component.inject

class SearchViewModel : BaseQuickStartViewModel() {

    companion object {
        private val SCAN_TIMEOUT_UNITS: TimeUnit = TimeUnit.SECONDS
    }

    private val gobe: GoBe by inject()
    private val storage: SyrarenLocalStore by inject()

    private var scanTimeout: Long = 15
    private var scanTimeoutUnits: TimeUnit = SCAN_TIMEOUT_UNITS

    private var scanDisposable: Disposable? = null
    private var bluetoothStateObserveDisposable: Disposable? = null

    private val _scanningInProgress = MutableLiveData<Boolean>()
    val scanningInProgress: LiveData<Boolean> = _scanningInProgress

    /**
     * Set true only after a device is accepted, and reset by goToNothingFound and onBackPressed.
     * While it is true, viewAttached starts no scan and only refreshes the saved marks.
     */
    private var deviceIsSelected: Boolean = false

    /**
     * Reset at the start of each scan, so the first of timeout, selection, cancel or Bluetooth-off
     * is the only cause reported for that scan.
     */
    private var searchCompleteAnalyticsHasSent = false

    /**
     * Keyed by exact MAC string and never cleared, so a device seen in an earlier scan can still
     * be found when it is selected.
     */
    private val syrarenDevices = LinkedHashMap<String, SyrarenDevice>()
    /**
     * Every change is posted as a toList copy, so observers never hold this mutable list.
     */
    private val _foundDevicesList = mutableListOf<FoundDevice>()
    /**
     * Stays EMPTY until gobe.get succeeds. It is checked by identity in viewAttached and by
     * equality in deviceIsSelected.
     */
    private var defaultDevice: SyrarenDevice = SyrarenDevice.EMPTY

    private val _foundDevices = MutableLiveData<Event<List<FoundDevice>>>()
    val foundDevices: LiveData<Event<List<FoundDevice>>> = _foundDevices

    private val _showForgetExplanation = MutableLiveData<Event<ForgettingInfo>>()
    val showForgetExplanation: LiveData<Event<ForgettingInfo>> = _showForgetExplanation

    fun viewAttached() {
        // The disconnect runs on every attach, and its subscription is disposed on detach.
        gobe.disconnect().onDetachDispose {
            log(it)
        }

        _scanningInProgress.postValue(!deviceIsSelected)

        if (!deviceIsSelected) {
            // The old observer is disposed before subscribing again, so repeated attaches do not
            // stack Bluetooth state subscriptions.
            bluetoothStateObserveDisposable?.dispose()
            bluetoothStateObserveDisposable = observeBluetoothState()
            repeatScan()
        } else if (defaultDevice !== SyrarenDevice.EMPTY) {
            // Recomputes saved against the current default. For example, if the default changed
            // from A to B, A's item becomes saved=false and B's becomes saved=true, and only
            // changed items are replaced.
            _foundDevicesList.forEachIndexed { index, foundDevice ->
                val toSaved = foundDevice.mac == defaultDevice.mac

                if (toSaved != foundDevice.saved)
                    _foundDevicesList[index] = foundDevice.copy(saved = toSaved)
            }
            _foundDevices.postValue(Event(_foundDevicesList.toList()))
        }
    }

    fun repeatScan() {
        if (Bluetooth.hasAllBluetoothPermission) {
            scan()
        } else {
            // Without full permissions, Bluetooth observing stops and the permissions screen
            // replaces this one instead of a scan.
            bluetoothStateObserveDisposable?.dispose()
            router.replaceScreen(QuickStartScreens.BluetoothPermissionsScreen)
        }
    }

    private fun scan() {
        // A restart cancels any running scan and posts an empty list so the UI clears before new
        // results arrive.
        scanDisposable?.dispose()
        _foundDevicesList.clear()
        _foundDevices.postValue(Event(_foundDevicesList.toList()))
        searchCompleteAnalyticsHasSent = false
        _scanningInProgress.postValue(true)
        Analytics.logEvent(AnalyticsEvents.WRISTBAND_SEARCH_BEGIN)
        // A scan first reads the current default wristband, then collects devices for 15 seconds
        // (take with scanTimeout and scanTimeoutUnits); when the time runs out the stream
        // completes normally. Each MAC is emitted only once per scan, and its SyrarenDevice is kept
        // in syrarenDevices so it can be passed to gobe.set later.
        scanDisposable = onDetachDispose(gobe.get()
                .observeOn(scheduler)
                .doOnSuccess {
                    defaultDevice = it
                }
                .flatMapObservable { device ->
                    gobe.scan()
                            .observeOn(scheduler)
                            .distinct { it.mac }
                            .doOnNext { syrarenDevices[it.mac] = it }
                            // a found wristband is marked as saved when it is the current default one
                            .map { it.toFoundDevice(it.mac == device.mac) }
                }
                .take(scanTimeout, scanTimeoutUnits, scheduler)
                .subscribe(
                        {
                            _foundDevicesList.add(it)
                            _foundDevices.postValue(Event(_foundDevicesList.toList()))
                        },
                        {
                            // An error from get, scan or the timer ends on the nothing-found
                            // screen, and no search-complete analytics is sent on this path.
                            log(it)
                            goToNothingFound()
                        },
                        {
                            // Even when nothing was found, the cause is still reported as
                            // "timeout".
                            if (_foundDevicesList.isEmpty()) goToNothingFound()
                            sendSearchCompleteAnalytics("timeout")
                            _scanningInProgress.postValue(false)
                        }
                ))
    }

    private fun goToNothingFound() {
        deviceIsSelected = false
        bluetoothStateObserveDisposable?.dispose()
        router.replaceScreen(QuickStartScreens.NothingFoundScreen)
    }

    /**
     * Stops the scan first. With no forceSelect and a known default, a MAC matching the default
     * ignoring case goes straight to connect, while a different MAC posts ForgettingInfo carrying
     * the old default's name. With forceSelect or no default, the SyrarenDevice stored for that
     * MAC is set as the default. An unknown MAC does nothing.
     */
    fun deviceIsSelected(foundDevice: FoundDevice, forceSelect: Boolean) {
        scanDisposable?.dispose()
        _scanningInProgress.postValue(false)
        if (!forceSelect && defaultDevice != SyrarenDevice.EMPTY) {
            if (foundDevice.mac.equals(defaultDevice.mac, true)) {
                deviceIsSelected = true
                sendSearchCompleteAnalytics("wristband_selected")
                router.replaceScreen(QuickStartScreens.ConnectScreen)
            } else {
                _showForgetExplanation.postValue(Event(ForgettingInfo(foundDevice, defaultDevice.name)))
            }
        } else {
            val deviceRealm = syrarenDevices[foundDevice.mac]
            deviceRealm?.let { syrarenDevice ->
                onDetachDispose(gobe.set(syrarenDevice)
                        .observeOn(scheduler)
                        .doOnComplete {
                            defaultDevice = syrarenDevice
                        }
                        .subscribe(
                                {
                                    deviceIsSelected = true
                                    sendSearchCompleteAnalytics("wristband_selected")
                                    // Runs only after gobe.set completes, and the MAC is also
                                    // saved locally with a false flag. Errors from set are only
                                    // logged, and the screen stays.
                                    storage.saveDefaultWristband(DefaultWristband(syrarenDevice.mac, false))
                                    router.replaceScreen(QuickStartScreens.ConnectScreen)
                                },
                                {
                                    log(it)
                                }
                        ))
            }
        }
    }

    /**
     * Clears the selection and the list so the next attach starts a fresh scan. It returns to the
     * welcome screen only while permissions are still granted.
     */
    fun onBackPressed() {
        deviceIsSelected = false
        scanCancelled()
        bluetoothStateObserveDisposable?.dispose()
        _foundDevices.postValue(Event(emptyList()))
        if (Bluetooth.hasAllBluetoothPermission)
            router.forgetAndReplace(QuickStartScreens.WelcomeScreen, this)
        else
            router.replaceScreen(QuickStartScreens.BluetoothPermissionsScreen)
    }

    override fun close() {
        // Reports "cancel" only if no earlier cause was sent for the current scan.
        scanCancelled()
        clearOnDestroyDisposables()
        super.close()
    }

    private fun scanCancelled() {
        scanDisposable?.dispose()
        _scanningInProgress.postValue(false)
        sendSearchCompleteAnalytics("cancel")
    }

    private fun sendSearchCompleteAnalytics(cause: String) {
        if (!searchCompleteAnalyticsHasSent) {
            Analytics.logEvent(AnalyticsEvents.WRISTBAND_SEARCH_COMPLETE,
                    mapOf("wristband_search_complete_cause" to cause))
            searchCompleteAnalyticsHasSent = true
        }
    }

    /**
     * Only STATE_TURNING_OFF and STATE_OFF are acted on, and other states are ignored. On either
     * one the observer disposes itself, empties the list and makes the Bluetooth screen the new
     * root.
     */
    private fun observeBluetoothState(): Disposable = onDestroyDispose(BluetoothBroadcastReceiver
            .observeBluetoothState()
            .observeOn(scheduler)
            .subscribe(
                    {
                        if (it == BluetoothAdapter.STATE_TURNING_OFF || it == BluetoothAdapter.STATE_OFF) {
                            bluetoothStateObserveDisposable?.dispose()
                            _foundDevices.postValue(Event(emptyList()))
                            router.newRootScreen(QuickStartScreens.BluetoothScreen)
                            sendSearchCompleteAnalytics("cancel")
                        }
                    },
                    {
                        log(it)
                    }
            ))
}
