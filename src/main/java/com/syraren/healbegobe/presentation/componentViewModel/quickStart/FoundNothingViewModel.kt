/*
 * Handles the screen shown after a scan finds no device. Retrying replaces it with the search
 * screen. Back goes to the welcome screen through forgetAndReplace when all Bluetooth permissions
 * are granted, and otherwise replaces it with the Bluetooth permissions screen.
 */
package com.syraren.healbegobe.presentation.componentViewModel.quickStart

import com.syraren.healbegobe.main.util.Bluetooth
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.BluetoothPermissionsScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.SearchScreen
import com.syraren.healbegobe.presentation.screens.QuickStartScreens.WelcomeScreen

class FoundNothingViewModel : BaseQuickStartViewModel() {

    fun repeatScan() = router.replaceScreen(SearchScreen)

    fun onBackPressed() {
        if (Bluetooth.hasAllBluetoothPermission) {
            router.forgetAndReplace(WelcomeScreen, this)
        } else {
            router.replaceScreen(BluetoothPermissionsScreen)
        }
    }
}
