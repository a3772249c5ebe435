/*
 * Runs the wristband connection step. When the device has internet it starts gobe.connect and maps
 * each ClientState from observeConnectionState to the next quick-start screen; without internet it
 * posts a no-internet event. Alongside navigation it logs begin, complete and error analytics
 * events. connectionBeginDate and hasConnectionEndEventSent make sure at most one end event is
 * logged per view model.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.analytics.Analytics
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbesdk.business_api.gobe.GoBe
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.utils.dateutil.currentDate
import java.util.Date
import org.koin.core.component.inject

class ConnectViewModel : BaseQuickStartViewModel() {

    private val gobe: GoBe by inject()
    /**
     * This is null when a connection was already in progress at connect time, and the complete
     * event then carries null params.
     */
    private var connectionBeginDate: Date? = null
    private var scenario: QuickStartNavigationScenarios? = null
    private var hasConnectionEndEventSent = false

    private val _noInternetConnection = MutableLiveData<Event<Boolean>>()
    val noInternetConnection: LiveData<Event<Boolean>> = _noInternetConnection

    fun viewAttached(scenario: QuickStartNavigationScenarios? = null) {
        // A non-null scenario marks the end event as already sent, so complete and error events
        // are not logged for that flow, while BEGIN still is.
        if (scenario != null) {
            this.scenario = scenario
            this.hasConnectionEndEventSent = true
        }
        if (ConnectionTool.isConnected) {
            connect()
        } else {
            _noInternetConnection.postValue(Event(true))
        }
    }

    private fun connect() {
        // Не отправлять эвент BEGIN, если мы уже пытаемся
        // установить соединение
        if (!gobe.isConnectionStarted()) {
            Analytics.logEvent(AnalyticsEvents.WRISTBAND_CONNECTION_BEGIN)
            connectionBeginDate = currentDate
        }
        // Subscribing before calling gobe.connect() lets this observer see the states produced by
        // that call.
        val observeConnectionState = gobe.observeConnectionState()
        onDetachDispose(observeConnectionState.observeOn(
            scheduler
        )
            .subscribe({
                when (it) {
                    // PIN and firmware states hand control to their own screens, and states not
                    // listed here are ignored.
                    ClientState.REQUEST_PIN_CODE ->
                        router.replaceScreen(QuickStartScreens.EnterPinScreen)
                    ClientState.REQUEST_NEW_PIN_CODE ->
                        router.replaceScreen(QuickStartScreens.SetupPinScreen)
                    ClientState.REQUEST_FUNC_FW, ClientState.REQUEST_UPDATE_FW ->
                        router.replaceScreen(QuickStartScreens.FirmwareInstallationScreen)
                    ClientState.READY -> {
                        // Once connected, the CHANGE_PIN scenario goes straight to PIN setup, and
                        // any other flow goes on to naming the device.
                        if (scenario == QuickStartNavigationScenarios.CHANGE_PIN) {
                            router.replaceScreen(QuickStartScreens.SetupPinScreen)
                        } else {
                            router.replaceScreen(QuickStartScreens.SetGoBeNameScreen)
                        }
                        if (!hasConnectionEndEventSent) {
                            // connection_time is the elapsed milliseconds as a string. For
                            // example, a begin at 1000 ms and READY at 4500 ms give "3500".
                            val params = connectionBeginDate?.let {
                                mapOf(
                                    "connection_time" to
                                            (currentDate.time - it.time).toString()
                                )
                            }
                            Analytics.logEvent(
                                AnalyticsEvents.WRISTBAND_CONNECTION_COMPLETE,
                                params
                            )
                            hasConnectionEndEventSent = true
                        }
                    }
                    ClientState.ERROR_STATE -> {
                        if (!hasConnectionEndEventSent) {
                            Analytics.logEvent(AnalyticsEvents.WRISTBAND_CONNECTION_ERROR)
                            hasConnectionEndEventSent = true
                        }
                    }
                    else -> {}
                }
            }, {
                log(it)
            }))
        val observe =
            gobe.connect().observeOn(scheduler)
        observe.onDetachDispose { log(it) }
    }

    fun onBackPressed() {
        // Back only replaces the screen with search. This method does not cancel the connection
        // started here.
        router.replaceScreen(QuickStartScreens.SearchScreen)
    }

}
