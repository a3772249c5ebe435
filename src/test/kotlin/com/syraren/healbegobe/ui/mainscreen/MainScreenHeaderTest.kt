/*
 * Drives the dashboard header (the sensor_view) through wristband and Bluetooth states: connected,
 * off the wrist, charging, Bluetooth switched off and back on, and a GATT error. Each check polls
 * the header's shown texts with waitUntil, because the states arrive asynchronously. The advice
 * card, type 3, is checked together with the header. State changes are made on the wristband
 * object, through robot.setBluetooth and announceBluetooth, or through Robolectric's Bluetooth
 * shadows. Every test starts its own robot, and tearDown stops it.
 */
package com.syraren.healbegobe.ui.mainscreen

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.view.View
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.mainscreen.adapter.DashboardAdapter
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitState
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The wristband header of the dashboard and the advice it leads to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class MainScreenHeaderTest {

    /**
     * The battery level the header shows as "80%".
     */
    private val wristband = Wristband(pin = "2468").apply { batteryLevel = 80 }
    private val robot = MainScreenRobot(wristband)

    @After
    fun tearDown() = robot.stop()

    @Test
    fun theHeaderShowsTheWristbandAndAdvisesWhenItIsOffTheWrist() {
        val main = robot.start()
        val header = main.findViewById<View>(R.id.sensor_view)!!
        val connected = main.getString(R.string.connected).lowercase()
        // The connected text is compared in lower case because the header shows it that way.
        waitUntil { header.texts().containsAll(listOf("GoBe3 Stand-in", connected, "80%")) }

        // Flipping onHand while connected makes the header show no_contact and adds the advice
        // card.
        wristband.onHand = false
        val noContact = main.getString(R.string.no_contact)
        waitUntil { noContact in header.texts() }
        assertTrue(main.cardShowing(3, text = main.getString(R.string.advice_no_contact)).isShown)

        // on its charger the wristband is off the wrist by rights: no warning, a charging battery
        wristband.charging = true
        // Charging clears the no-contact warning even though onHand stays false.
        waitUntil { noContact !in header.texts() }
        assertTrue(header.findViewById<View>(R.id.indicator)!!.isShown)
    }

    @Test
    fun theNoContactAdviceGoesOnceTheWristbandIsBackOnTheWrist() {
        val main = robot.start()
        val header = main.findViewById<View>(R.id.sensor_view)!!
        waitUntil { main.getString(R.string.connected).lowercase() in header.texts() }

        wristband.onHand = false
        // No wait for the header here; cardShowing polls until the advice card shows.
        assertTrue(main.cardShowing(3, text = main.getString(R.string.advice_no_contact)).isShown)

        // the user puts it back on: the header and the dashboard no longer warn
        wristband.onHand = true
        val noContact = main.getString(R.string.no_contact)
        waitUntil { noContact !in header.texts() }
        // Checks that the advice card has left the adapter's content, not only that it is off
        // screen.
        waitUntil { (main.dashboard.adapter as DashboardAdapter).content.none { it.type == 3 } }
    }

    @Test
    fun bluetoothTurnedOffIsTurnedOnFromTheHeaderAndTheWristbandReconnects() {
        val main = robot.start {
            // the paired wristband, which the user keeps connected; then the phone's Bluetooth
            // goes off, and with it the link to the wristband
            SyrarenSdk.get().GOBE.disconnect().await()
            awaitState(ClientState.DISCONNECTED)
            robot.setBluetooth(false)
        }
        val header = main.findViewById<View>(R.id.sensor_view)!!
        waitUntil { main.getString(R.string.enable_bluetooth) in header.texts() }
        assertTrue(main.getString(R.string.enable) in header.texts())

        // The turn_bt button switches the shadow adapter on; the test then announces the change
        // itself with a STATE_ON broadcast.
        main.click(R.id.turn_bt)
        val adapter = (main.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        waitUntil { adapter.isEnabled }
        robot.announceBluetooth()

        val connected = main.getString(R.string.connected).lowercase()
        waitUntil { connected in header.texts() }
        // blockingFirst reads the SDK's current connection state, which must be READY again after
        // the reconnect.
        assertEquals(ClientState.READY, SyrarenSdk.get().GOBE.observeConnectionState().blockingFirst())
        assertTrue(main.getString(R.string.enable_bluetooth) !in header.texts())
    }

    @Test
    fun aBluetoothErrorIsShownWithItsAdvice() {
        val main = robot.start()
        val header = main.findViewById<View>(R.id.sensor_view)!!
        waitUntil { main.getString(R.string.connected).lowercase() in header.texts() }

        // the radio link breaks down with an internal GATT error
        val adapter = (main.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // Reports a disconnect with this status on the wristband's remote device, as if the link
        // broke while connected.
        shadowOf(adapter.getRemoteDevice(wristband.mac)).simulateGattConnectionChange(GATT_INTERNAL_ERROR, BluetoothProfile.STATE_DISCONNECTED)

        waitUntil { main.getString(R.string.bluetooth_error) in header.texts() }
        assertTrue(main.cardShowing(3, text = main.getString(R.string.advice_ble_error)).isShown)
    }

    private companion object {
        /**
         * Status passed to the simulated GATT change; the test expects it to surface as the
         * Bluetooth error text and its advice card.
         */
        const val GATT_INTERNAL_ERROR = 0x81
    }
}
