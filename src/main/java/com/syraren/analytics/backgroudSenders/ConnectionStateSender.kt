/*
 * Turns changes in the wristband's connection state into analytics, matching each new state to an
 * event or a user property. On connect, it reads the wristband, maps its version to a string and
 * stores that as a user property before logging the connected event. Calls go to the wrapped
 * service by delegation. run returns the subscription's disposable, which the caller disposes to
 * stop watching.
 */
package com.syraren.analytics.backgroudSenders

import com.syraren.analytics.IAnalyticsService
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsUserProperties
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user_storage.entity.GoBeVersion
import com.syraren.healbesdk.device_api.ClientState
import io.reactivex.disposables.Disposable
import timber.log.Timber

class ConnectionStateSender(private val analyticsService: IAnalyticsService) :
    IAnalyticsService by analyticsService, IBackgroundSender {

    override fun run(): Disposable {
        // distinctUntilChanged drops repeats, so a state emitted twice in a row is handled once;
        // without it, duplicate events would be sent. There is no retryWhen here, so an error from
        // the state stream ends watching after Timber::e logs it.
        return SyrarenSdk.get().GOBE.observeConnectionState()
            .distinctUntilChanged()
            .subscribe(
                {
                    when (it) {
                        ClientState.CONNECTED -> {
                            // blockingGet waits on the subscriber's thread; a throw here
                            // disposes the subscription and goes to Timber::e.
                            val wristband =
                                SyrarenSdk.get().GOBE.get().blockingGet()
                            // The when has no else, so it must cover every GoBeVersion; adding a
                            // value stops compilation until it gets a string here. The unknown
                            // version is reported as "0.0".
                            val version = when (wristband.version) {
                                GoBeVersion.GOBE_UNKNOWN -> "0.0"
                                GoBeVersion.GOBE_1_0 -> "1.0"
                                GoBeVersion.GOBE_1_1 -> "1.1"
                                GoBeVersion.GOBE_2_0 -> "2.0"
                                GoBeVersion.GOBE_3_0 -> "3.0"
                            }
                            // The version property is set before the connected event is logged, so
                            // it is already in place when that event is sent.
                            setUserProperty(AnalyticsUserProperties.GOBE_VERSION, version)
                            logEvent(AnalyticsEvents.WRISTBAND_CONNECTED)
                        }
                        ClientState.AUTHORIZED -> {
                            // Only the paired flag is set for this state; no event is logged.
                            setUserProperty(AnalyticsUserProperties.WRISTBAND_PAIRED, "true")
                        }
                        ClientState.CONFIGURED -> logEvent(AnalyticsEvents.WRISTBAND_CONFIGURED)
                        ClientState.REQUEST_INITIALIZING -> {
                            logEvent(AnalyticsEvents.WRISTBAND_INITIALIZED)
                        }
                        ClientState.REQUEST_FUNC_FW -> {
                            logEvent(AnalyticsEvents.WRISTBAND_FUNC_FW_MISSING)
                        }
                        ClientState.REQUEST_UPDATE_FW -> {
                            logEvent(AnalyticsEvents.WRISTBAND_API_NOT_SUPPORTED)
                        }
                        ClientState.READY -> {
                            logEvent(AnalyticsEvents.WRISTBAND_READY)
                        }
                        // Reads the wristband again, blocking as in the CONNECTED branch. A
                        // wrong-PIN event is logged only when the stored PIN is not the default,
                        // so a PIN request while the PIN is still the default logs nothing.
                        ClientState.REQUEST_PIN_CODE -> {
                            val wristband =
                                SyrarenSdk.get().GOBE.get().blockingGet()
                            if (!wristband.isPinDefault()) {
                                logEvent(AnalyticsEvents.WRISTBAND_AUTH_WRONG_PIN)
                            }
                        }
                        else -> {}
                    }
                },
                Timber::e
            )
    }

}
