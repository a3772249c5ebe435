package com.syraren.healbegobe.ui.gobepage

import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.dialogView
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.startedIntent
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.waitForText
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbegobe.ui.quickStart.PairingRobot.enterTwice
import com.syraren.healbegobe.ui.quickStart.PairingRobot.screen
import com.syraren.healbegobe.ui.quickStart.fragments.SetupPinFragment
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The wristband page: what it shows of the linked wristband and what its rows do. */
@RunWith(RobolectricTestRunner::class)
class GoBePageTest {
    private val wristband = Wristband(name = "Morning band", pin = "4321")

    /**
     * Every test starts the robot, so each one ends with its stop.
     */
    @After
    fun tearDown() = GoBePageRobot.stop()

    /**
     * Linked with the wristband's own PIN, the page must show "connected" before a test acts.
     */
    private fun connectedPage(): Activity {
        GoBePageRobot.start(wristband, linkedWithPin = "4321")
        return GoBePageRobot.openPage().also { it.waitForText(R.id.tv_name_helper, "connected") }
    }

    /**
     * The quick start's scenario travels in this extra, and the tests compare it with
     * QuickStartNavigationScenarios values.
     */
    private fun Intent.scenario() = getSerializableExtra("arg_quick_start_scenario")

    @Test
    fun showsTheLinkedWristbandItsModelAndABadContactAlert() {
        // Taken off the wrist before the page opens, so the bad-contact alert is there from the
        // start.
        wristband.onHand = false
        val page = connectedPage()

        assertEquals("Morning band", page.findViewById<TextView>(R.id.tv_name)!!.text.toString())
        assertEquals("switch screen mode", page.findViewById<TextView>(R.id.gobe_display_hint)!!.text.toString())
        page.waitForText(R.id.bad_contact_error_text, "No contact with skin")
        assertEquals("Disconnect", page.findViewById<Button>(R.id.btn_status_bordered)!!.text.toString())
    }

    @Test
    fun theNoContactAdviceGoesWhenTheWristbandIsBackOnTheWrist() {
        wristband.onHand = false
        val page = connectedPage()
        // The advice card appears together with the no-contact alert.
        page.waitForText(R.id.textAdvice, page.getString(R.string.advice_no_contact))

        wristband.onHand = true
        // Putting the wristband back removes the alert and also hides the advice card.
        waitUntil { page.findViewById<View>(R.id.bad_contact_error_text)?.isShown != true }
        assertFalse(page.findViewById<View>(R.id.advice_root)!!.isShown)
    }

    @Test
    fun disconnectsAndConnectsAgain() {
        val page = connectedPage()

        // While connected, the bordered button is Disconnect, as the first test shows. The plain
        // btn_status connects again.
        page.click(R.id.btn_status_bordered)
        page.waitForText(R.id.tv_name_helper, "not connected")
        // The SDK's stored wristband turns inactive on disconnect and active again on connect.
        assertFalse(SyrarenSdk.get().GOBE.get().await().isActive)

        page.click(R.id.btn_status)
        page.waitForText(R.id.tv_name_helper, "connected")
        assertTrue(SyrarenSdk.get().GOBE.get().await().isActive)
    }

    @Test
    fun withNoWristbandLinkedConnectStartsTheFullQuickStart() {
        // Without pairing, the page shows "device not linked" and connecting sends the user to the
        // full quick start.
        GoBePageRobot.start(wristband, linkedWithPin = null)
        val page = GoBePageRobot.openPage()
        page.waitForText(R.id.tv_name_helper, "device not linked")

        page.click(R.id.btn_status)

        // startedIntent only reads the Intent; the quick start is not built.
        val intent = startedIntent()
        assertEquals(QuickStartActivity::class.java.name, intent.component!!.className)
        assertEquals(QuickStartNavigationScenarios.FULL, intent.scenario())
    }

    @Test
    fun findingAnotherWristbandLeavesTheLinkedOneInactive() {
        val page = connectedPage()
        page.click(R.id.btn_status_bordered)
        page.waitForText(R.id.tv_name_helper, "not connected")

        // Finding another wristband starts the short quick start and leaves the linked one
        // disconnected.
        page.click(R.id.find_another_gobe_btn)

        val intent = startedIntent()
        assertEquals(QuickStartNavigationScenarios.SHORT, intent.scenario())
        assertFalse(SyrarenSdk.get().GOBE.get().await().isActive)
    }

    @Test
    fun renamesTheWristbandButNotToABlankName() {
        val page = connectedPage()

        // The toolbar's edit action opens the rename dialog, and both of its views are fetched
        // once the dialog exists.
        page.findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.edit, 0)
        val name = page.dialogView(SetGoBeNameDialogFragment.tag(), R.id.name) as TextView
        val ok = page.dialogView(SetGoBeNameDialogFragment.tag(), R.id.btn_ok)
        // The dialog fills in the current name after it opens, hence the wait.
        waitUntil { name.text.toString() == "Morning band" }
        // Text made only of blanks disables OK. The trailing space in the next name is dropped,
        // since the wristband ends up named without it.
        name.text = "   "
        assertFalse(ok.isEnabled)
        name.text = "Evening band "
        assertTrue(ok.isEnabled)
        ok.performClick()

        page.waitForText(R.id.tv_name, "Evening band")
        assertEquals("Evening band", wristband.name)
    }

    @Test
    fun theDisplayRowTurnsTheWristbandScreen() {
        val page = connectedPage()
        assertFalse(wristband.screenRotated)

        page.click(R.id.display_layout)

        waitUntil { wristband.screenRotated }
    }

    @Test
    fun changePinSetsTheNewPinThroughTheQuickStart() {
        val page = connectedPage()

        page.click(R.id.change_pin_layout)

        val intent = startedIntent()
        assertEquals(QuickStartNavigationScenarios.CHANGE_PIN, intent.scenario())
        // Robolectric records the started Intent without starting the activity, so the quick start
        // is built from it by hand.
        val quickStart = Robolectric.buildActivity(QuickStartActivity::class.java, intent).setup().get()
        // Entering the new PIN twice writes it to the wristband, and then the quick start
        // finishes.
        quickStart.screen<SetupPinFragment>().enterTwice("975310", "975310")
        waitUntil { wristband.pin == "975310" }
        waitUntil { quickStart.isFinishing }
    }

    @Test
    fun withBluetoothOffTheCardTurnsItOn() {
        val page = connectedPage()

        // Turning the adapter off broadcasts the state change, and the page's card then offers to
        // turn it on.
        GoBePageRobot.setBluetooth(on = false)
        page.waitForText(R.id.textLittle, page.getString(R.string.gobe_bluetooth_disabled_desc))
        page.click(R.id.btn_update)

        // The card's button is expected to enable the adapter itself.
        val adapter = (RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        waitUntil { adapter.isEnabled }
    }

    @Test
    fun aFirmwareOnOfferIsInstalledThroughTheQuickStart() {
        val version = 0x01020305L
        val image = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN).putInt(version.toInt()).array()
        val page = connectedPage()

        // The app asks the server for firmware every half minute while the wristband is ready.
        StandInServer.backend.publishFirmware(1, version.toString(), image)
        // The offer can take up to one polling interval to appear.
        page.waitForText(R.id.new_firmware_text, "Fw available")

        page.click(R.id.btn_update)

        val intent = startedIntent()
        assertEquals(QuickStartNavigationScenarios.FIRMWARE_UPDATE, intent.scenario())
        // The quick start installs it and hands its result back to the page.
        val quickStart = Robolectric.buildActivity(QuickStartActivity::class.java, intent).setup().get()
        quickStart.click(R.id.button)
        // Installing runs for a while, hence the 120-second limit.
        waitUntil(120_000) { quickStart.isFinishing }
        assertEquals(version, wristband.firmwareVersion)
        // The quick start's result is handed to the page by hand, so the page can react to it and
        // show its success text.
        shadowOf(page).receiveResult(intent, shadowOf(quickStart).resultCode, shadowOf(quickStart).resultIntent)
        waitUntil { page.shownTexts().contains(page.getString(R.string.successfully_updated)) }
    }

    @Test
    fun theManualRowOpensTheManualOfTheModel() {
        val page = connectedPage()

        page.click(R.id.manual_layout)

        val intent = startedIntent()
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(page.getString(R.string.link_manual_gb3), intent.dataString)
    }
}
