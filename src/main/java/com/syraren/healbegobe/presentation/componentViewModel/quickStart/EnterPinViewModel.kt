/*
 * Drives the wristband PIN entry step of quick start. Each edit of the PIN field is checked and
 * published through pinIsWrong, and a six-digit numeric PIN is sent to the GoBe device. The result
 * is observed on the inherited scheduler. On success, the stored default wristband is marked
 * authorized and the connect screen replaces this one. On failure, the progress flag is cleared, a
 * wrong PIN or a one-shot error is posted, and that wristband is marked unauthorized. The
 * subscription is handed to onDetachDispose, so its lifetime follows this view model.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.ConnectScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.RestorePinScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.SearchScreen
import com.syraren.healbesdk.business_api.exceptions.WrongPINCodeException
import com.syraren.healbesdk.business_api.gobe.GoBe

import org.koin.core.component.inject

class EnterPinViewModel : BaseQuickStartViewModel() {

    private val gobe by inject<GoBe>()
    private val storage by inject<SyrarenLocalStore>()

    init {
        // Runs once per view model instance, at creation, before any PIN is entered.
        Analytics.logEvent(AnalyticsEvents.WRISTBAND_PIN_REQUEST)
    }

    /**
     * Starts false so an untouched, empty field shows no error.
     */
    private val _pinIsWrong = MutableLiveData(false)
    val pinIsWrong: LiveData<Boolean> = _pinIsWrong

    private val _settingPinInProgress = MutableLiveData(false)
    val settingPinInProgress: LiveData<Boolean> = _settingPinInProgress

    /**
     * Carries only failures other than a wrong PIN; those go to pinIsWrong instead.
     */
    private val _showError = MutableLiveData<Event<Boolean>>()
    val showError: LiveData<Event<Boolean>> = _showError

    fun setPin(newPin: String) {
        // toIntOrNull accepts any string that parses as an Int: "123" counts as a number, while
        // "12a" and "" do not.
        val isNumber = newPin.toIntOrNull() != null

        // An empty string is allowed so clearing the field is not an error. For example, "12a"
        // gives wrong=true, "1234567" gives wrong=true (7 > 6), and "123" gives wrong=false.
        val pinIsCorrect = (isNumber || newPin.isEmpty()) && newPin.length <= 6
        _pinIsWrong.postValue(!pinIsCorrect)

        // the PIN is sent to the wristband only once all six digits are entered
        if (isNumber && newPin.length == 6) {
            // Set before the call starts; only the error branch sets it back to false.
            _settingPinInProgress.postValue(true)
            gobe.setPin(newPin)
                .observeOn(scheduler)
                .subscribe({
                    Analytics.logEvent(AnalyticsEvents.WRISTBAND_AUTH_SUCCESS)
                    updateDefaultWristband(true)

                    log("pin is saved")
                    // Success leaves this screen for the connect screen.
                    goBack()
                }, {
                    _settingPinInProgress.postValue(false)
                    // A WrongPINCodeException reuses the same inline flag as local validation; any
                    // other failure shows the generic error event.
                    if (it is WrongPINCodeException) {
                        _pinIsWrong.postValue(true)
                        Analytics.logEvent(AnalyticsEvents.WRISTBAND_AUTH_WRONG_PIN)
                    } else {
                        _showError.postValue(Event(true))
                    }

                    // Runs for every failure kind, so the matching stored wristband loses its
                    // authorized mark.
                    updateDefaultWristband(false)
                    log("error on pin setting: ${it.message}")
                }).onDetachDispose()
        }
    }

    /**
     * Updates the stored default only when the connected GoBe has the same MAC as it, compared
     * ignoring case. Any exception, including one from the blocking read, is logged and swallowed
     * so the caller's success or error path continues.
     */
    private fun updateDefaultWristband(gobeIsDefault: Boolean) {
        try {
            val wasDefault = storage.defaultWristband
            // blockingGet waits on the calling thread for the device to be fetched.
            if (gobe.get().blockingGet().mac.equals(wasDefault.mac, true)) {
                storage.saveDefaultWristband(wasDefault.copy(authorized = gobeIsDefault))
            }
        } catch (e: Exception) {
            log(e, "Error during updating default wristband: ${e.message}")
        }
    }

    fun goRestorePin() = router.replaceScreen(RestorePinScreen)
    fun goBack() = router.replaceScreen(ConnectScreen)
    fun onBackPressed() = router.replaceScreen(SearchScreen)
}
