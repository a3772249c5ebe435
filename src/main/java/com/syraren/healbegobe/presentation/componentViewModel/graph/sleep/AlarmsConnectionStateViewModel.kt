/*
 * Exposes the GoBe connection state as a lazily built LiveData<Boolean>. A READY state maps to
 * true only after a short delay, and any other state maps to false at once. The stream starts with
 * true, drops repeats and turns an error into false.
 */
package com.syraren.healbegobe.presentation.componentViewModel.graph.sleep

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import org.koin.core.component.inject

class AlarmsConnectionStateViewModel: BaseViewModel() {

    companion object {
        private val ERROR_TIMEOUT_UNITS: TimeUnit = TimeUnit.MILLISECONDS
        private const val ERROR_TIMEOUT = 500L
    }

    private val gobe : GoBe by inject()

    /**
     * Delay before a READY state reports true, 500 ms by default.
     */
    private var timeout = ERROR_TIMEOUT

    private var timeoutUnits : TimeUnit = ERROR_TIMEOUT_UNITS

    val isConnectionEstablished: LiveData<Boolean> by lazy {
        val disposable = gobe.observeConnectionState()
            .observeOn(scheduler)

        LiveDataReactiveStreams.fromPublisher(
            disposable
                .switchMapSingle { state -> if (state == ClientState.READY) {
                    Single.just(true).delay(timeout, timeoutUnits, scheduler)
                } else {
                    Single.just(false)
                } }
                .startWith(true)
                .distinctUntilChanged()
                .onErrorReturnItem(false)
                .toFlowable(BackpressureStrategy.LATEST)
        )
    }
}
