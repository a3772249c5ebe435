/*
 * Collects the wristband PIN typed into the view and checks it through the SDK. setPin validates
 * each input and flags bad characters. At six digits it calls checkPin, which shows progress and
 * sends the PIN with GOBE.setPin. The view then moves forward or shows a wrong-PIN or general
 * error. The first attach logs a PIN request event.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.PinEnterView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.exceptions.WrongPINCodeException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import moxy.InjectViewState
import timber.log.Timber

@InjectViewState
class EnterPinPresenter : BasePresenter<PinEnterView>() {

    private var pin: String = ""

    /**
     * Stores any input. The error flag is shown unless the input is only digits and parses as an
     * Int, or is blank. For
     * example, "12a" shows the error. Six numeric characters such as "123456" start the check at
     * once.
     */
    fun setPin(string: String) {
        // toInt alone is not enough. It accepts a sign, so "+123" parses yet fails the digit check
        // and shows the error. Eleven digits overflow Int and throw, so they also show the error.
        var isNumber = false
        try {
            string.toInt()
            isNumber = string.all { it.isDigit() }
        } catch (e: Exception) {
            //it is not a number
        }

        this.pin = string
        viewState.showIncorrectDataInPinInputError(!(isNumber || this.pin.isBlank()))

        if(isNumber && this.pin.length == 6){
            viewState.showProgress()
            checkPin()
        }
    }

    private fun checkPin() {
        viewState.showProgress()
        // doFinally hides the progress shown earlier once the call ends, whether it succeeded or
        // failed.
        val saveAndCheckPin = SyrarenSdk.get().GOBE.setPin(pin)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.hideProgress() }
            .doOnComplete { Timber.d("pin saved") }
            .doOnError { Timber.e(it) }
            .subscribe({
                Analytics.logEvent(AnalyticsEvents.WRISTBAND_AUTH_SUCCESS)
                Timber.d("checkPin: success")
                viewState.goForward()
            }, {
                // Only WrongPINCodeException gets the wrong-PIN message and analytics event; other
                // errors show the general error.
                if (it is WrongPINCodeException) {
                    Analytics.logEvent(AnalyticsEvents.WRISTBAND_AUTH_WRONG_PIN)
                    Timber.d("checkPin: ${it.message}")
                    viewState.showWrongPinError()
                } else {
                    viewState.showError()
                    Timber.d("checkPin: ${it.message}")
                }

            })
        onDestroyDisposable(saveAndCheckPin)
    }

    fun disconnect(): Disposable {
        return unsubscribeOnDestroy(SyrarenSdk.get().GOBE.disconnect())
    }

    override fun onFirstViewAttach() {
        super.onFirstViewAttach()
        Analytics.logEvent(AnalyticsEvents.WRISTBAND_PIN_REQUEST)
    }
}
