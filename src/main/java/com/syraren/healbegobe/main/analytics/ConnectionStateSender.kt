/*
 * Follows the wristband connection state and maps selected states to analytics events, or to a
 * paired user property, through the injected analytics service. Tracking starts when run
 * subscribes and stops when the returned Disposable is disposed.
 */
package com.syraren.healbegobe.main.analytics

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState

import io.reactivex.disposables.Disposable

import timber.log.Timber

class ConnectionStateSender(private val analyticsService: IAnalyticsService) : IAnalyticsService by analyticsService, IBackgroundSender {
    override fun run(): Disposable {
        // Consecutive repeats are suppressed, so a state is logged once on entry. Returning to it
        // after a different state logs it again.
        return SyrarenSdk.get().GOBE.observeConnectionState()
            .distinctUntilChanged()
            .subscribe({ clientState ->
                when (clientState) {
                    ClientState.CONNECTED -> {
                        logEvent("wristband_connected")
                    }
                    ClientState.AUTHORIZED -> {
                        // Authorization sets a user property instead of an event, so repeated
                        // pairings overwrite the same value.
                        setUserProperty("wristband_paired", "true")
                    }
                    ClientState.CONFIGURED -> {
                        logEvent("wristband_configured")
                    }
                    ClientState.REQUEST_INITIALIZING -> {
                        logEvent("wristband_inited")
                    }
                    ClientState.REQUEST_FUNC_FW -> {
                        logEvent("wristband_func_fw_missing")
                    }
                    ClientState.REQUEST_UPDATE_FW -> {
                        logEvent("wristband_api_not_supported")
                    }
                    ClientState.REQUEST_PIN_CODE -> {
                        // blockingGet waits, on the thread delivering the state, until the device
                        // record arrives. The wrong-pin event is skipped when the pin is still the
                        // default.
                        if (!SyrarenSdk.get().GOBE.get().blockingGet().isPinDefault()) {
                            logEvent("wristband_auth_wrong_pin")
                        }
                    }
                    ClientState.READY -> {
                        logEvent("wristband_ready")
                    }
                    else -> {
                    }
                }
            },{
                // An error from the stream, or one thrown in the handler such as a failed
                // blockingGet, is logged and ends the subscription; nothing resubscribes.
                Timber.e(it)
            })
    }
}
