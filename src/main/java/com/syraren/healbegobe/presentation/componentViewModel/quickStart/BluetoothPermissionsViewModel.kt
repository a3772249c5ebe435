/*
 * Runs the Bluetooth permission step of quick start. On attach it either moves on, when all
 * Bluetooth permissions are already held, or uses a stored flag and the Android version to decide
 * whether the screen should show a rationale. The view observes tryToRationale, and its button
 * calls goForward, which either launches the system permission request or opens the app settings
 * screen. goNext picks the next screen by whether Bluetooth is on, and navigationBegins lets it
 * fire only once per attach.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import android.Manifest
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.main.util.PermissionsRationale
import com.syraren.healbegobe.presentation.componentViewModel.BaseViewModel
import com.syraren.healbegobe.presentation.routers.QuickStartRouter
import com.syraren.healbegobe.presentation.screens.QuickStartScreens
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.component.inject

class BluetoothPermissionsViewModel : BaseViewModel() {

    private val storage: SyrarenLocalStore by inject()

    private val _tryToRationale = MutableLiveData<Boolean>()
    val tryToRationale: LiveData<Boolean> = _tryToRationale

    private val router
        get() = getKoin()
            .getScope(scopeId ?: "quick_start_scope")
            .get<QuickStartRouter>()

    /**
     * The first goNext after each viewAttached sets this. viewResumed and checkPermission can both
     * reach goNext, and without this guard replaceScreen would run twice.
     */
    private var navigationBegins = AtomicBoolean(false)

    fun viewAttached(requestBluetoothPermissionsLauncher: ActivityResultLauncher<Array<String>>) {
        navigationBegins.set(false)
        checkPermission(requestBluetoothPermissionsLauncher, false)
    }

    fun viewResumed() {
        if (Bluetooth.hasAllBluetoothPermission) {
            goNext()
        }
    }

    fun checkPermission(requestBluetoothPermissionsLauncher: ActivityResultLauncher<Array<String>>, rationaleCheckuped: Boolean) {
        if (Bluetooth.hasAllBluetoothPermission) {
            goNext()
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (storage.getNeedToExplainLocationPermission()) {
                storage.saveNeedToExplainLocationPermission(false)
                _tryToRationale.postValue(true)
                if (!rationaleCheckuped) {
                    Bluetooth.requestAllBluetoothPermissions(requestBluetoothPermissionsLauncher)
                }
            } else {
                _tryToRationale.postValue(false)
            }
        } else {
            if (storage.getNeedToExplainLocationPermission()) {
                _tryToRationale.postValue(true)
            } else {
                // Below S the flag stays set until goForward clears it. Once it is cleared, the
                // answer from PermissionsRationale for fine location decides between showing a
                // rationale and going to settings.
                PermissionsRationale.shouldRationale(Manifest.permission.ACCESS_FINE_LOCATION) {
                    _tryToRationale.postValue(it)
                }
            }
        }
    }

    fun goForward(requestBluetoothPermissionsLauncher: ActivityResultLauncher<Array<String>>) {
        if (_tryToRationale.value == true) {
            storage.saveNeedToExplainLocationPermission(false)
            Bluetooth.requestAllBluetoothPermissions(requestBluetoothPermissionsLauncher)
        } else {
            router.navigateTo(QuickStartScreens.AppSettingsScreen)
        }
    }

    private fun goNext() {
        if (!navigationBegins.compareAndSet(false, true))
            return
        if (Bluetooth.isOn()) {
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
