/*
 * Turns the GoBe connection-state stream into two LiveData flags: whether a connection is
 * established, and whether to show a hint once the connection has stayed down for a timeout. Both
 * flags read one shared replayed flowable. Each flag wraps it in autoConnect(1), so it connects on
 * that flag's first subscriber. The connection disposables are collected and disposed in
 * onCleared.
 */
package com.syraren.healbegobe.presentation.componentViewModel.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.BackpressureStrategy
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.flowables.ConnectableFlowable
import org.koin.core.component.inject
import java.util.concurrent.TimeUnit

class IsConnectingViewModel : BaseViewModel() {

    companion object {
        private val ERROR_TIMEOUT_UNITS = TimeUnit.SECONDS
    }

    private val gobe by inject<GoBe>()
    private var errorTimeout = 15L
    private var errorTimeoutUnits = ERROR_TIMEOUT_UNITS
    private val connections = CompositeDisposable()

    /**
     * replay(1) hands the latest established flag to each new subscriber, so a LiveData observed
     * later gets the current state at once. LATEST backpressure keeps only the newest state when
     * downstream lags.
     */
    private val isConnectionEstablishedFlowable: ConnectableFlowable<Boolean> by lazy {
        gobe.observeConnectionState()
            .observeOn(scheduler)
            .map { !it.isConnecting() }
            .toFlowable(BackpressureStrategy.LATEST)
            .replay(1, scheduler)
    }

    /**
     * If the source fails, the error becomes false, which means not established.
     */
    val isConnectionEstablished: LiveData<Boolean> by lazy {
        LiveDataReactiveStreams.fromPublisher(
            isConnectionEstablishedFlowable
                .autoConnect(1) { connections.add(it) }
                .distinctUntilChanged()
                .onErrorReturnItem(false)
        )
    }

    /**
     * Starts with false and emits true only if a not-established state lasts for errorTimeout (15
     * seconds). switchMapSingle drops a pending delayed true when a newer state arrives. For
     * example, if the connection comes back after 5 seconds, the flag stays false and no hint is
     * shown.
     */
    val showHint: LiveData<Boolean> by lazy {
        LiveDataReactiveStreams.fromPublisher(
            isConnectionEstablishedFlowable
                .autoConnect(1) { connections.add(it) }
                .switchMapSingle { isConnectionEstablished: Boolean ->
                    when (isConnectionEstablished) {
                        true -> Single.just(false)
                        // connection has been interrupted
                        false -> Single.just(true).delay(errorTimeout, errorTimeoutUnits, scheduler)
                    }
                }
                .startWith(false)
                .distinctUntilChanged()
                .onErrorReturnItem(false)
        )
    }

    /**
     * Disposing connections ends the shared connection-state subscription before the base cleanup
     * runs.
     */
    override fun onCleared() {
        connections.dispose()
        super.onCleared()
    }

}

/**
 * These four states count as not established; any other state maps to true in
 * isConnectionEstablishedFlowable.
 */
fun ClientState.isConnecting() = this == ClientState.DISCONNECTING ||
        this == ClientState.DISCONNECTED ||
        this == ClientState.CONNECTING ||
        this == ClientState.ERROR_STATE

fun ClientState.isConnectionEstablishedForFirmwareUpdate() =
    this == ClientState.READY ||
            this == ClientState.REQUEST_FUNC_FW ||
            this == ClientState.REQUEST_UPDATE_FW
