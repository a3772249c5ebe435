/*
 * Runs the wristband PIN entry step of quick start, where the user types a six-character numeric
 * PIN twice before it is sent to the device. The state firstPin and firstPinEntered carries across
 * setPin calls: the first full entry is stored and the second is compared with it. A match calls
 * gobe.changePin, marks the stored default wristband as authorized and navigates away, while a
 * mismatch reports an error after a short delay and restarts entry. viewAttached sets whether this
 * is a first setup or a change, which only affects analytics, and setQuickStartScenario sets the
 * target screen and closes the screen when Bluetooth goes off.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import android.bluetooth.BluetoothAdapter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.BluetoothBroadcastReceiver
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.ConnectScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.SearchScreen
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.device_api.ClientState

import io.reactivex.Single

import java.util.concurrent.TimeUnit

import org.koin.core.component.inject

class SetupPinViewModel: BaseQuickStartViewModel() {
    private val gobe: GoBe by inject()
    private val storage: SyrarenLocalStore by inject()
    private val _showError = MutableLiveData<Event<PinError>>()
    val showError: LiveData<Event<PinError>> get() = _showError
    private val _waitingForSecondPin = MutableLiveData<Boolean>(false)
    val waitingForSecondPin: LiveData<Boolean> get() = _waitingForSecondPin
    private val _settingNewPinInProgress = MutableLiveData<Boolean>(false)
    val settingNewPinInProgress: LiveData<Boolean> get() = _settingNewPinInProgress
    private val _showPinChangingHasComplete = MutableLiveData<Event<Boolean>>()
    val showPinChangingHasCompleted: LiveData<Event<Boolean>> get() = _showPinChangingHasComplete
    private var timeout = 400L
    private var firstPin: String = ""
    private var firstPinEntered = false
    private var isPinSetup = false
    private var scenario: QuickStartNavigationScenarios? = null

    fun viewAttached() {
        // Blocks for the first emitted connection state; REQUEST_NEW_PIN_CODE means the device
        // asks for a new PIN, so the flow counts as a first setup.
        if (gobe.observeConnectionState().take(1).blockingSingle().equals(ClientState.REQUEST_NEW_PIN_CODE)) {
            isPinSetup = true
            Analytics.logEvent(AnalyticsEvents.WRISTBAND_PIN_SETUP_REQUEST)
        } else {
            isPinSetup = false
            Analytics.logEvent(AnalyticsEvents.WRISTBAND_PIN_CHANGE)
        }
    }

    fun setPin(newPin: String) {
        // Text that does not parse as an integer, such as "12a", is rejected at once; an empty
        // string passes and then matches no branch because its length is not 6.
        if (newPin.toIntOrNull() == null && newPin.isNotEmpty()) {
            _showError.postValue(Event(PinError.PIN_IS_WRONG))
            return
        }

        // Checked before the first/second logic, so "000000" is never stored as firstPin; the
        // error is posted after ERROR_SHOWING_DELAY (400 ms) with the progress flag on meanwhile.
        if (newPin == "000000") {
            val disposable  = Single.timer(ERROR_SHOWING_DELAY, TimeUnit.MILLISECONDS, scheduler)
                .doOnSubscribe { _settingNewPinInProgress.postValue(true) }
                .doFinally { _settingNewPinInProgress.postValue(false) }
                .subscribe(  { _showError.postValue(Event(PinError.PIN_CAN_NOT_BE_DEFAULT))  }, { it.log() } )
            onDetachDispose(disposable)
            return
        }

        // Entries shorter or longer than six characters change nothing, so partial input is
        // ignored.
        if (!firstPinEntered && newPin.length == 6) {
            firstPinEntered = true
            firstPin = newPin
            _waitingForSecondPin.postValue(true)
        } else if (firstPinEntered && newPin.length == 6) {
            val isPinsAreTheSame = newPin == firstPin
            if (isPinsAreTheSame) {
                _settingNewPinInProgress.postValue(true)
                val disposable  = gobe.changePin(newPin)
                    .doFinally { _settingNewPinInProgress.postValue(false) }
                    .subscribe({
                        "pin is changed".log()
                        // The setup analytics event is sent only when viewAttached saw
                        // REQUEST_NEW_PIN_CODE.
                        if(isPinSetup) {
                            Analytics.logEvent(AnalyticsEvents.WRISTBAND_PIN_SETUP)
                        }
                        updateDefaultWristband(true)
                        pinChanged()
                        _waitingForSecondPin.postValue(false)
                        _showPinChangingHasComplete.postValue(Event(true))
                    }, {
                        // firstPin and firstPinEntered are not reset here, so the next
                        // six-character entry is again compared with the stored first PIN.
                        _showError.postValue(Event(PinError.ERROR_DURING_SAVING))
                        updateDefaultWristband(false)
                        "error on pin changing: ${it.message}".log()
                    })
                onDetachDispose(disposable)
            }
            else {
                // On mismatch the error shows after the timeout delay, then the stored PIN is
                // cleared so the next entry counts as a first PIN again.
                val disposable  = Single.timer(timeout, TimeUnit.MILLISECONDS, scheduler)
                    .doOnSubscribe { _settingNewPinInProgress.postValue(true) }
                    .doFinally { _settingNewPinInProgress.postValue(false) }
                    .subscribe(  {
                        _showError.postValue(Event(PinError.PINS_ARE_NOT_THE_SAME))
                        firstPin = ""
                        firstPinEntered = false
                        _waitingForSecondPin.postValue(false)
                    }, { it.log() } )
                onDetachDispose(disposable)
            }
        }
    }

    /**
     * Copies the default wristband with authorized set to pinIsSetup, but only when the connected
     * device's MAC matches it, ignoring case; any exception, including from the blocking device
     * read, is logged and swallowed.
     */
    private fun updateDefaultWristband(pinIsSetup: Boolean) {
        try {
            val defaultWristband = storage.defaultWristband
            val device = gobe.get().blockingGet()
            if (device.mac.equals(defaultWristband.mac, true)) {
                storage.saveDefaultWristband(defaultWristband.copy(authorized = pinIsSetup))
            }
        } catch (ex: Exception) {
            log(ex, "Error during updating default wristband: ${ex.message}")
        }
    }

    private fun pinChanged() {
        // CHANGE_PIN goes to SearchScreen through onBackPressed; any other scenario, including
        // null, goes to ConnectScreen.
        if (scenario == QuickStartNavigationScenarios.CHANGE_PIN) {
            onBackPressed()
        } else {
            goBack()
        }
    }

    fun goBack() {
        router.replaceScreen(ConnectScreen)
    }

    fun onBackPressed() {
        router.replaceScreen(SearchScreen)
    }

    fun setQuickStartScenario(scenario: QuickStartNavigationScenarios?) {
        this.scenario = scenario
        // The Bluetooth watcher runs only for these two scenarios and lives until destroy, unlike
        // the PIN operations, which are disposed on detach.
        if (scenario == QuickStartNavigationScenarios.CHANGE_PIN || scenario == QuickStartNavigationScenarios.SETUP_PIN) {
            val disposable = BluetoothBroadcastReceiver.observeBluetoothState()
                .observeOn(scheduler)
                .subscribe({
                    when(it) {
                        // Turning off or already off closes this screen; other adapter states are
                        // ignored.
                        BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_TURNING_OFF -> {
                            router.close(this)
                        }
                    }
                }, { it.log() })
            onDestroyDispose(disposable)
        }
    }

    companion object {
        private const val ERROR_SHOWING_DELAY = 400L
    }
}
