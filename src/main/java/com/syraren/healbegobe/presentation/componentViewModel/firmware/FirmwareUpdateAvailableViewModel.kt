/*
 * Drives the quick-start screen that offers a firmware update. updateFirmwareState subscribes to
 * the SDK's firmware-availability stream and runs a fresh check whenever that stream reports an
 * empty summary. It turns the result into either a FirmwaresCount state or a one-shot error event.
 * The view observes firmwareState and errorState, while update and cancel replace the current
 * quick-start screen through the router. Subscriptions go into one CompositeDisposable, which is
 * disposed on cancel or when the ViewModel is cleared.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.util.archhelpers.Event
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import com.syraren.healbesdk.business_api.gobe.firmware.FirmwareSummary
import com.syraren.healbesdk.business_api.tasks.Tasks
import com.syraren.healbesdk.business_api.tools.ConnectionTool
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.component.inject
import timber.log.Timber

class FirmwareUpdateAvailableViewModel : BaseViewModel() {

    private val tasks: Tasks by inject()
    private val compositeDisposable = CompositeDisposable()
    private val _firmwareState = MutableLiveData<FirmwareState>(CheckingAvailableFirmwares)
    private val _errorsState = MutableLiveData<Event<FirmwareUpdateAvailableError>>()

    val firmwareState: LiveData<FirmwareState> = _firmwareState
    val errorState: LiveData<Event<FirmwareUpdateAvailableError>> = _errorsState

    /**
     * Looked up again on every access from the Koin scope named by scopeId, or from
     * quick_start_scope when scopeId is null.
     */
    private val router get() = getKoin().getScope(scopeId ?: "quick_start_scope").get<QuickStartRouter>()

    fun updateFirmwareState() {
        // If the stream emits again before a check finishes, switchMap drops that check's result.
        compositeDisposable.add(
                tasks.observeFirmwareAvailable()
                        .observeOn(scheduler)
                        .switchMap {
                            // No known summary yet: run a fresh check, treating failures as empty
                            if (it == FirmwareSummary.EMPTY) {
                                // Return the UI to the checking state before each new check.
                                _firmwareState.postValue(CheckingAvailableFirmwares)
                                tasks.checkFirmwareAvailable()
                                        .onErrorReturn {
                                            FirmwareSummary.EMPTY
                                        }.toObservable()
                            } else {
                                Observable.just(it)
                            }
                        }
                        .subscribe({ summary ->
                            if (summary.isEmpty()) {
                                // An empty summary leaves firmwareState unchanged and only emits
                                // an error. It is NO_FIRMWARE_AVAILABLE when online and
                                // NETWORK_DISCONNECTED when offline.
                                if (ConnectionTool.isConnected) {
                                    Timber.e("No firmware available error")
                                    _errorsState.postValue(Event(FirmwareUpdateAvailableError.NO_FIRMWARE_AVAILABLE))
                                } else {
                                    Timber.e("Network disconnected error")
                                    _errorsState.postValue(Event(
                                            FirmwareUpdateAvailableError.NETWORK_DISCONNECTED))
                                }
                            } else {
                                _firmwareState.postValue(FirmwaresCount(summary.getSize()))
                            }
                        }, { Timber.e(it) }))
    }

    fun update() {
        Timber.d("Navigate from FirmwareUpdateAvailableFragment to FirmwareInstallationFragment")
        router.replaceScreen(QuickStartScreens.FirmwareInstallationScreen)
    }

    fun cancel() {
        // Once this CompositeDisposable is disposed, anything added to it later is disposed at
        // once, so updateFirmwareState does nothing after cancel.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
        router.replaceScreen(QuickStartScreens.SearchScreen)
    }

    fun onBackPressed() {
        cancel()
    }

    override fun onCleared() {
        compositeDisposable.dispose()
        super.onCleared()
    }
}
