/*
 * Shows a connection error on the alarms view whenever the device is not READY, ignoring brief
 * flickers. Each attach subscribes to the SDK connection state and feeds the result to
 * changeErrorState on the main thread.
 */
package com.syraren.healbegobe.presentation.presenters

import com.syraren.healbegobe.presentation.presenters.base.BasePresenter
import com.syraren.healbegobe.presentation.views.AlarmsView
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import java.util.concurrent.TimeUnit

class AlarmsPresenter : BasePresenter<AlarmsView>() {
    override fun attachView(view: AlarmsView?) {
        super.attachView(view)
        onCountZeroDisposable {
            // Non-READY states fold into DISCONNECTED and each 500 ms window passes on only its
            // last value, so READY, CONNECTING, READY inside one window adds nothing new.
            // startWith blocks the caller until the current state is known.
            SyrarenSdk.get().GOBE.observeConnectionState()
                    .map { if (it == ClientState.READY) ClientState.READY else ClientState.DISCONNECTED }
                    // keep only the last state of each 500 ms window
                    .window(500, TimeUnit.MILLISECONDS, scheduler)
                    .flatMapMaybe { it.lastElement() }
                    .distinctUntilChanged()
                    .startWith(SyrarenSdk.get().GOBE.observeConnectionState().blockingFirst())
                    .map { it != ClientState.READY }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            {
                                viewState.changeErrorState(it)
                            },
                            {
                                Timber.e(it)
                            })
        }
    }
}
