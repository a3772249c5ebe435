/*
 * Covers the steps QuickStartActivity takes before searching: the Bluetooth permissions and an
 * adapter that is off. PairingRobot.start signs up a user and reaches the quick start. Passing
 * permissionsGranted = false or bluetoothOn = false makes the matching step appear. There is no
 * @Before, because start does the setup; tearDown disconnects, closes the wristband link and stops
 * the app.
 */
package com.syraren.healbegobe.ui.quickStart

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.widget.Button
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.quickStart.PairingRobot.click
import com.syraren.healbegobe.ui.quickStart.PairingRobot.screen
import com.syraren.healbegobe.ui.quickStart.PairingRobot.until
import com.syraren.healbegobe.ui.quickStart.PairingRobot.waitForText
import com.syraren.healbegobe.ui.quickStart.fragments.BluetoothFragment
import com.syraren.healbegobe.ui.quickStart.fragments.BluetoothPermissionsFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SearchFragment
import com.syraren.healbegobe.ui.quickStart.fragments.WelcomeFragment
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** The pairing asks for the Bluetooth permissions and for Bluetooth before it searches. */
@RunWith(RobolectricTestRunner::class)
class BluetoothAccessTest {

    @After
    fun tearDown() = PairingRobot.stop()

    /**
     * Taps through the welcome step, waits for the permissions step and its request, and returns
     * that request for answer. containsAll lets the request carry more permissions than SCAN and
     * CONNECT.
     */
    private fun QuickStartActivity.askedPermissions(): ShadowActivity.PermissionsRequest {
        screen<WelcomeFragment>().click(R.id.button)
        screen<BluetoothPermissionsFragment>()
        until(this, "the system's permission dialog") { shadowOf(this).lastRequestedPermission != null }
        val request = shadowOf(this).lastRequestedPermission
        assertTrue(request.requestedPermissions.toSet().containsAll(
            setOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)))
        return request
    }

    /** The user answers the system's dialog; the system hands the answer to the screen. */
    @Suppress("DEPRECATION")
    private fun QuickStartActivity.answer(request: ShadowActivity.PermissionsRequest, result: Int) {
        // The test delivers the result itself, with the same answer for every requested
        // permission, so the permissions are either all granted or all denied.
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
    }

    @Test
    fun grantedPermissionsLeadToTheSearch() {
        val wristband = Wristband()
        val quickStart = PairingRobot.start(wristband, permissionsGranted = false)
        val request = quickStart.askedPermissions()

        // Granting in the shadow before answering means that any later permission check by the app
        // agrees with the answer.
        PairingRobot.grantBluetooth()
        quickStart.answer(request, PackageManager.PERMISSION_GRANTED)

        // Seeing the wristband's name shows that the search ran against the link installed by
        // start.
        quickStart.screen<SearchFragment>().waitForText(wristband.name)
    }

    @Test
    fun deniedPermissionsLeadToTheAppSettings() {
        val quickStart = PairingRobot.start(Wristband(), permissionsGranted = false)
        val request = quickStart.askedPermissions()

        // After a denial the step stays put: its text explains the need, and its button turns into
        // the settings button, which is awaited below.
        quickStart.answer(request, PackageManager.PERMISSION_DENIED)

        val permissions = quickStart.screen<BluetoothPermissionsFragment>()
        permissions.waitForText(quickStart.getString(R.string.need_bluetooth_permissions_desc))
        val button = permissions.requireView().findViewById<Button>(R.id.button)!!
        until(quickStart, "the settings button") { button.text == quickStart.getString(R.string.settings_menu) }
        // Registering a handler for this exact intent lets the tap resolve, and openedIntent then
        // returns it. The data must be "package:" followed by the app's package name.
        val settings = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", quickStart.packageName, null))
        PairingRobot.installHandler(settings)
        permissions.click(R.id.button)

        val opened = PairingRobot.openedIntent()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:" + quickStart.packageName, opened.dataString)
    }

    @Test
    fun bluetoothThatIsOffIsTurnedOnForTheSearch() {
        val wristband = Wristband()
        // With Bluetooth off, the welcome step leads to BluetoothFragment, whose button should
        // turn the adapter on.
        val quickStart = PairingRobot.start(wristband, bluetoothOn = false)
        quickStart.screen<WelcomeFragment>().click(R.id.button)

        quickStart.screen<BluetoothFragment>().click(R.id.button)
        val adapter = quickStart.getSystemService(BluetoothManager::class.java)!!.adapter
        until(quickStart, "the app to turn Bluetooth on") { adapter.isEnabled }
        // Once the adapter is on, the state-changed broadcast is sent by hand, as setBluetooth
        // does after setEnabled, so the step can move on to the search.
        PairingRobot.announceBluetooth()

        quickStart.screen<SearchFragment>().waitForText(wristband.name)
    }
}
