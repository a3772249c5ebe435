/*
 * Backs the screen that explains the fine-location permission before it is requested, then moves
 * the quick-start flow on to the Bluetooth or search screen once the permission is granted. Both
 * attach and resume check for the grant, but only the first attach decides whether the rationale
 * is shown. That decision comes either from a stored flag or from an asynchronous
 * PermissionsRationale query. goForward then either requests the permission or opens the app
 * settings screen. Every write of the rationale state happens under a lock on _shouldShowRationale
 * and updates a plain mirror field together with the LiveData.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.koin.module.injectQuickStartRouter
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.PermissionsHelper
import com.syraren.healbegobe.main.util.PermissionsRationale
import com.syraren.healbegobe.main.util.PermissionsRequester
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LocationPermissionExplanationViewModel : BaseViewModel(), KoinComponent {

    private val permissionsHelper by inject<PermissionsHelper>()
    private val router: QuickStartRouter by injectQuickStartRouter()
    private val storage by inject<SyrarenLocalStore>()

    /**
     * Mirror of the posted value that goForward can read at once, since postValue reaches the
     * LiveData only later on the main thread; it starts true so an early tap still requests the
     * permission.
     */
    private var _shouldShowRationaleValue: Boolean = true
    private val _shouldShowRationale = MutableLiveData<Boolean>()
    val shouldShowRationale: LiveData<Boolean> = _shouldShowRationale

    fun viewAttached() {
        checkPermission(isFirstCall = true)
    }

    fun viewResumed() {
        // Resume never recomputes the rationale; it only catches a grant made while the screen was
        // away, such as in app settings.
        checkPermission(isFirstCall = false)
    }

    private fun checkPermission(isFirstCall: Boolean) {
        if (permissionsHelper.isGranted(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            goNext()
            return
        }
        if (isFirstCall) {
            // A stored true forces the explanation without asking the system; goForward clears it
            // the first time it requests.
            if (storage.getNeedToExplainLocationPermission()) {
                synchronized(_shouldShowRationale) {
                    _shouldShowRationaleValue = true
                    _shouldShowRationale.postValue(true)
                }
            } else {
                PermissionsRationale.shouldRationale(android.Manifest.permission.ACCESS_FINE_LOCATION) { rationale ->
                    synchronized(_shouldShowRationale) {
                        _shouldShowRationaleValue = rationale
                        _shouldShowRationale.postValue(_shouldShowRationaleValue)
                    }
                }
            }
        }
    }

    fun goForward() {
        synchronized(_shouldShowRationale) {
            if (_shouldShowRationaleValue) {
                // Cleared before the request so later first attaches rely on the system rationale
                // answer instead.
                storage.saveNeedToExplainLocationPermission(false)
                PermissionsRequester.requestPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) {
                    if (it) {
                        goNext()
                    } else {
                        // JVM monitors are reentrant, so this works even if the callback runs
                        // while goForward still holds the same lock.
                        synchronized(_shouldShowRationale) {
                            // After a denial the next goForward opens app settings rather than
                            // requesting again.
                            _shouldShowRationaleValue = false
                            _shouldShowRationale.postValue(_shouldShowRationaleValue)
                        }
                    }
                }
            } else {
                router.navigateTo(QuickStartScreens.AppSettingsScreen)
            }
        }
    }

    private fun goNext() {
        // Search is chosen only when the Bluetooth permission is granted and the adapter is on;
        // otherwise the Bluetooth screen comes first.
        if (permissionsHelper.isGranted(android.Manifest.permission.BLUETOOTH) && Bluetooth.isOn()) {
            router.replaceScreen(QuickStartScreens.SearchScreen)
        } else {
            router.replaceScreen(QuickStartScreens.BluetoothScreen)
        }
    }

    fun onBackPressed() {
        router.forgetAndReplace(QuickStartScreens.WelcomeScreen, this)
    }

    fun close() {
        onDestroyDispose(router.close(this))
    }

}
