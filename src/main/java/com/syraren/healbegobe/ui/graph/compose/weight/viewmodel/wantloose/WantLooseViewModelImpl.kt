/*
 * Maps the buttons to events. WantLoose is sent at once, while Skip waits for cancelFlow and is
 * sent from doFinally whether that completes, fails or is disposed; errors are only logged.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.viewmodel.wantloose

import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class WantLooseViewModelImpl : WantLooseViewModel() {
    override fun onWantLooseClicked() {
        sendEvent(WantLoseEvent.WantLoose)
    }

    override fun onSkipClicked() {
        cancelFlow()
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                sendEvent(WantLoseEvent.Skip)
            }
            .subscribe({}, Timber::e)
            .onDestroyDispose()
    }
}
