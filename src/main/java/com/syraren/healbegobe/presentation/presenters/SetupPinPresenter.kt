/*
 * Validates a six-character wristband PIN and its confirmation as the user types, then sends the
 * PIN to the device. Each setter stores its field and calls testPin. testPin clears every error
 * flag, enables the button once both lengths are right and then calls savePin. savePin runs
 * numeric, length, match and default checks in that order and shows only the first failing pair of
 * errors. It then waits for a suitable connection state and calls changePin once, with inProgress
 * keeping a second request from starting while one is running.
 */
package com.syraren.healbegobe.presentation.presenters

import android.annotation.SuppressLint
import com.syraren.healbegobe.main.analytics.Analytics
import com.syraren.healbegobe.main.util.GlobalUtils
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.PinSetupView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.atomic.AtomicBoolean
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class SetupPinPresenter : BasePresenter<PinSetupView>() {

    private var pin: String = ""
    private var pinConfirm: String = ""
    /**
     * Set by savePin before subscribing and reset in doFinally, whatever the outcome.
     */
    private var inProgress: AtomicBoolean = AtomicBoolean(false)

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        // blockingSingle blocks the calling thread until the connection state emits its first
        // value, which picks the analytics event.
        if (SyrarenSdk.get().GOBE.observeConnectionState().take(1).blockingSingle() == ClientState.REQUEST_NEW_PIN_CODE) {
            Analytics.logEvent("wristband_pin_setup_request")
        } else {
            Analytics.logEvent("wristband_pin_change")
        }
    }

    fun setPin(pin: String) {
        this.pin = pin
        testPin()
    }

    fun setPinConfirm(pinConfirm: String) {
        this.pinConfirm = pinConfirm
        testPin()
    }

    private fun testPin() {
        // All eight flags are reset first so that after savePin only the failing check's pair
        // stays visible.
        viewState.showPinIsEmptyError(false)
        viewState.showPinIsEmptyConfirmError(false)
        viewState.showPinTooShortError(false)
        viewState.showPinTooShortConfirmError(false)
        viewState.showDifferentPinsError(false)
        viewState.showDifferentPinsConfirmError(false)
        viewState.showDefaultPinError(false)
        viewState.showDefaultPinConfirmError(false)

        val pinsLengthOk = pinsOkSize()
        // The button follows length alone, so it can be active while other checks still fail.
        viewState.setButtonActive(pinsLengthOk)

        if (pinsLengthOk) {
            savePin()
        }
    }

    // A pin is correct when it parses as an integer
    private fun correct(pin: String): Boolean {
        // For example "12345a" throws inside parseInt, so false is returned.
        var valid = false
        try {
            Integer.parseInt(pin)
            valid = true
        } catch (ignored: Exception) {
        }

        return valid
    }

    @SuppressLint("CheckResult")
    fun savePin() {
        if (!correct(pin)) {
            val showEmptyError = !correct(pin)
            val showEmptyConfirmError = !correct(pinConfirm)
            viewState.showPinIsEmptyError(showEmptyError)
            viewState.showPinIsEmptyConfirmError(showEmptyConfirmError)
            return
        }

        val showWrongLengthError = !pinsOkSize()
        if (showWrongLengthError) {
            viewState.showPinTooShortError(showWrongLengthError)
            viewState.showPinTooShortConfirmError(showWrongLengthError)
            return
        }

        val differentPinsError = !pinsEquals()
        if (differentPinsError) {
            viewState.showDifferentPinsError(differentPinsError)
            viewState.showDifferentPinsConfirmError(differentPinsError)
            return
        }

        val defaultPinError = pinIsDefault()
        if (defaultPinError) {
            viewState.showDefaultPinError(defaultPinError)
            viewState.showDefaultPinConfirmError(defaultPinError)
            return
        }

        // A call made while a change is running returns silently instead of sending a second
        // changePin.
        if (!inProgress.compareAndSet(false, true))
            return
        viewState.showProgress()
        // Waits for the first of five connection states, sends changePin once thanks to take(1),
        // and reports back on the main thread.
        val d2 = SyrarenSdk.get().GOBE.observeConnectionState()
                .observeOn(scheduler)
                .filter { state ->
                    state == ClientState.AUTHORIZED ||
                            state == ClientState.REQUEST_NEW_PIN_CODE ||
                            state == ClientState.REQUEST_UPDATE_FW ||
                            state == ClientState.REQUEST_FUNC_FW ||
                            state == ClientState.READY
                }
                .take(1)
                .concatMapCompletable {
                    SyrarenSdk.get().GOBE.changePin(pin)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally {
                    viewState.hideProgress()
                    inProgress.set(false)
                }
                .subscribe({
                    Analytics.logEvent("wristband_pin_setup")
                    viewState.goForward()
                }) {
                    Timber.e(it)
                    viewState.showPinError()
                }

        // The request is tied to view detachment.
        onDetachDisposable(d2)
    }

    private fun pinIsDefault(): Boolean {
        return GlobalUtils.equals("000000", pin)
    }

    private fun pinsEquals(): Boolean {
        return GlobalUtils.equals(pin, pinConfirm)
    }

    private fun pinsOkSize(): Boolean {
        // Both must be exactly six characters, so "12345" paired with "123456" fails.
        return pin.length == 6 && pinConfirm.length == 6
    }

    fun isPinsValid(): Boolean {
        // Unlike savePin, this skips the numeric check.
        return pinsOkSize() && pinsEquals() && !pinIsDefault()
    }

    fun disconnectGoBe() {
        unsubscribeOnDestroy(SyrarenSdk.get().GOBE.disconnect())
    }
}
