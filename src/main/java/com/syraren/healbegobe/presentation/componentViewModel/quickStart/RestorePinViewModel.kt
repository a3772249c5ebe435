/*
 * Runs the PIN recovery step. requestPuk asks the GoBe device for a PUK and, once that completes,
 * posts a one-shot explanation prompt. resetPin sends the PUK the user typed and, on success,
 * clears waitingForPuk so the UI can move on through goNext to PIN setup. Failures of both calls
 * are mapped to PukError values and posted through showError.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.EnterPinScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.SetupPinScreen
import com.syraren.healbesdk.business_api.exceptions.GoBeCommandException
import com.syraren.healbesdk.business_api.exceptions.WrongPUKCodeException
import com.syraren.healbesdk.business_api.gobe.GoBe

import org.koin.core.component.inject

class RestorePinViewModel : BaseQuickStartViewModel() {

    private val gobe by inject<GoBe>()

    private val _showRequestExplanation = MutableLiveData<Event<Boolean>>()
    val showRequestExplanation: LiveData<Event<Boolean>> = _showRequestExplanation

    /**
     * Starts true and only changes after a successful resetPin.
     */
    private val _waitingForPuk = MutableLiveData(true)
    val waitingForPuk: LiveData<Boolean> = _waitingForPuk

    private val _pinResettingInProgress = MutableLiveData(false)
    val pinResettingInProgress: LiveData<Boolean> = _pinResettingInProgress

    private val _showError = MutableLiveData<Event<PukError>>()
    val showError: LiveData<Event<PukError>> = _showError

    fun requestPuk() {
        Analytics.logEvent(AnalyticsEvents.REQUEST_PUK)

        // The lambda given to onDetachDispose receives the failure. A GoBeCommandException is
        // mapped to a wristband-side error, and any other failure to a server-side error.
        gobe.requestPuk()
            .doOnComplete {
                _showRequestExplanation.postValue(Event(true))
            }.onDetachDispose {
                val error = if (it is GoBeCommandException) {
                    PukError.ERROR_DURING_REQUESTING_PUK_FROM_WRISTBAND
                } else {
                    PukError.ERROR_DURING_REQUESTING_PUK_FROM_SERVER
                }
                _showError.postValue(Event(error))
            }
    }

    fun resetPin(puk: String) {
        // Posted before the call so progress shows immediately; doFinally clears it on success,
        // error or disposal alike.
        _pinResettingInProgress.postValue(true)
        gobe.resetPin(puk)
            .observeOn(scheduler)
            .doFinally {
                _pinResettingInProgress.postValue(false)
            }.subscribe({
                _waitingForPuk.postValue(false)
            }, {
                // Only a WrongPUKCodeException counts as a wrong PUK; every other failure becomes
                // a generic reset error.
                val error = if (it is WrongPUKCodeException) {
                    PukError.PUK_IS_WRONG
                } else {
                    PukError.ERROR_DURING_PIN_RESETTING
                }
                _showError.postValue(Event(error))
            }).onDetachDispose()
    }

    /**
     * goNext leads to PIN setup, while cancel and back both return to PIN entry.
     */
    fun goNext() = router.replaceScreen(SetupPinScreen)
    fun cancel() = router.replaceScreen(EnterPinScreen)
    fun onBackPressed() = router.replaceScreen(EnterPinScreen)
}
