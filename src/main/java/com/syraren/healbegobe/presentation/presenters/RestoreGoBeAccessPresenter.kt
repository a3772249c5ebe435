/*
 * Backs the screen for regaining access to the wristband. It keeps the PUK the user enters and
 * gives it back to each newly attached view. It sends that PUK to reset the PIN or asks the SDK to
 * send a new PUK. Both calls show progress first and hide it in doFinally, after success or error,
 * and each maps failures to a specific view error.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.main.analytics.Analytics
import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.RestoreGoBeAccessView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.exceptions.GoBeCommandException
import com.syraren.healbesdk.business_api.exceptions.WrongPUKCodeException
import io.reactivex.android.schedulers.AndroidSchedulers

class RestoreGoBeAccessPresenter : BasePresenter<RestoreGoBeAccessView>() {

    private var puk = ""

    fun setPuk(puk: String) {
        this.puk = puk
        // Only an exact length of 32 enables the button: 31 or 33 characters leave it disabled.
        viewState.setButtonEnabled(puk.length == 32)
    }

    override fun attachView(view: RestoreGoBeAccessView) {
        super.attachView(view)
        // Gives the stored input back to each attached view.
        viewState.restoreState(puk)
    }

    fun restorePin() {
        viewState.showProgress()

        SyrarenSdk.get().GOBE.resetPin(puk)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.hideProgress() }
            .subscribe({
                viewState.pinRestored()
            }, {
                // A rejected PUK is flagged on the input; any other failure is shown as a device
                // error.
                if (it is WrongPUKCodeException) {
                    viewState.showPukError(true)
                } else {
                    viewState.showGoBeError()
                }
            })
            .let { onDetachDisposable(it) }
    }

    fun requestPuk() {
        viewState.showProgress()

        Analytics.logEvent("request_puk")
        SyrarenSdk.get().GOBE.requestPuk()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { viewState.hideProgress() }
            .subscribe({
                viewState.pukSentInfo()
            }, {
                // Command failures from the device are shown as device errors; every other failure
                // is treated as a network error.
                if (it is GoBeCommandException) viewState.showGoBeError() else viewState.showNetError()
            })
            .let { onDetachDisposable(it) }
    }
}
