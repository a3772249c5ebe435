/*
 * Drives the quick start welcome screen: creating it records in storage that the first quick start
 * was shown and clears the second onboarding flag. It shows the user's first name and picks the
 * next screen from Bluetooth permissions and adapter state.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataReactiveStreams

import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.BluetoothPermissionsScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.BluetoothScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.SearchScreen
import com.syraren.healbesdk.business_api.user.User

import org.koin.core.component.inject

import ru.terrakok.cicerone.android.support.SupportAppScreen

class WelcomeViewModel: BaseQuickStartViewModel() {
    private val storage: SyrarenLocalStore by inject()
    private val user: User by inject()

    /**
     * Built on first access; a failed user load is logged and emits "" instead of an error.
     */
    val userFirstName: LiveData<String> by lazy {
        LiveDataReactiveStreams.fromPublisher(
            user.getUser()
                .map { it.userName.firstName }
                .doOnError { it.log() }
                .onErrorReturnItem("")
                .toFlowable()
        )
    }

    init {
        storage.saveFirstQuickStartHasShown(true)
        storage.saveUserAlreadyCompleteSecondOnboarding(false)
    }

    /**
     * Left empty, so this screen makes no permission check of its own.
     */
    override fun checkPermissions() {

    }

    fun goForward() {
        val screen: SupportAppScreen = when {
            // Permissions are checked first, so missing permissions lead to the permissions screen
            // even when Bluetooth is on.
            !Bluetooth.hasAllBluetoothPermission -> BluetoothPermissionsScreen
            Bluetooth.isOn() -> SearchScreen
            else -> BluetoothScreen
        }
        router.replaceScreen(screen)
    }

    fun onBackPressed() {
        close()
    }
}
