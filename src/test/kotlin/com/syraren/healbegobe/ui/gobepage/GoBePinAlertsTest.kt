package com.syraren.healbegobe.ui.gobepage

import android.content.DialogInterface
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.dialogView
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.startedIntent
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.waitForText
import com.syraren.healbegobe.ui.quickStart.PairingRobot.click
import com.syraren.healbegobe.ui.quickStart.PairingRobot.dialogShowing
import com.syraren.healbegobe.ui.quickStart.PairingRobot.enterTwice
import com.syraren.healbegobe.ui.quickStart.PairingRobot.press
import com.syraren.healbegobe.ui.quickStart.PairingRobot.screen
import com.syraren.healbegobe.ui.quickStart.PairingRobot.type
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbegobe.ui.quickStart.fragments.RestorePinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetupPinFragment
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.stubs.server.StandInServer
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The PIN alerts of the wristband page: the PIN it asks for, a wrong one, a forgotten one reset in the quick start, a default one replaced there. */
@RunWith(RobolectricTestRunner::class)
class GoBePinAlertsTest {

    /**
     * Each test starts the robot itself, with its own wristband.
     */
    @After
    fun tearDown() = GoBePageRobot.stop()

    @Test
    fun aChangedPinIsAskedForAndAWrongOneRefused() {
        // Linking with 111111 while the wristband holds another PIN means the robot does not wait
        // for READY, and the page asks for a PIN.
        val wristband = Wristband(pin = "482916")
        GoBePageRobot.start(wristband, linkedWithPin = "111111")
        // Cast for the fragment manager, so the test can see the PIN dialog close.
        val page = GoBePageRobot.openPage() as FragmentActivity
        page.waitForText(R.id.bad_contact_error_text, "Pin required")

        page.click(R.id.alert_btn)
        val pin = page.dialogView(EnterGoBePinDialogFragment.tag(), R.id.pin_code) as TextView
        // A letter in the PIN brings up the wrong_symbols_in_pin toast at once.
        pin.text = "12a"
        assertEquals(page.getString(R.string.wrong_symbols_in_pin), ShadowToast.getTextOfLatestToast())
        // A whole PIN goes to the wristband; the dialog closes while it answers, and a refused PIN is asked for again.
        pin.text = "999999"
        waitUntil { page.supportFragmentManager.findFragmentByTag(EnterGoBePinDialogFragment.tag()) == null }
        // The refused PIN brings back the same alert.
        page.waitForText(R.id.bad_contact_error_text, "Pin required")

        page.click(R.id.alert_btn)
        (page.dialogView(EnterGoBePinDialogFragment.tag(), R.id.pin_code) as TextView).text = "482916"

        // Authorised, the wristband starts its sensor, restarts, and is connected again.
        awaitReady()
        page.waitForText(R.id.tv_name_helper, "connected")
        // The SDK keeps the accepted PIN for its stored wristband.
        assertEquals("482916", SyrarenSdk.get().GOBE.get().await().pin)
    }

    @Test
    fun aForgottenPinIsResetWithThePukAndANewOneSetThroughTheQuickStart() {
        val wristband = Wristband(pin = "482916")
        // Linked with its own PIN, so start waits until the wristband is ready.
        GoBePageRobot.start(wristband, linkedWithPin = "482916")
        val page = GoBePageRobot.openPage()
        page.waitForText(R.id.tv_name_helper, "connected")
        // While it is ready the app checks for firmware every half minute; the server asks it to register the wristband first.
        val account = StandInServer.backend.account(GoBePageRobot.email)!!
        waitUntil { account.wristband != null }
        // Its PIN is changed on another phone while this one is disconnected.
        page.click(R.id.btn_status_bordered)
        page.waitForText(R.id.tv_name_helper, "not connected")
        wristband.pin = "135799"
        page.click(R.id.btn_status)
        page.waitForText(R.id.bad_contact_error_text, "Pin required")

        page.click(R.id.alert_btn)
        // The dialog's continue button leads to the quick start's PIN restore.
        page.dialogView(EnterGoBePinDialogFragment.tag(), R.id.continue_button).performClick()

        val quickStart = quickStart(QuickStartNavigationScenarios.RESTORE_PIN)
        val restore = quickStart.screen<RestorePinFragment>()
        restore.click(R.id.btn_request_puk)
        // The PUK request is confirmed by a dialog and counted once on the server account.
        dialogShowing(quickStart.getString(R.string.puk_sent)).press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(1, account.pinResets)
        restore.type(R.id.til_puk, wristband.puk)
        restore.click(R.id.button)
        waitUntil { wristband.pin == Wristband.DEFAULT_PIN }
        // A second tap goes on to set a new PIN.
        restore.click(R.id.button)
        quickStart.screen<SetupPinFragment>().enterTwice("975310", "975310")
        waitUntil { wristband.pin == "975310" }
    }

    @Test
    fun aDefaultPinIsReplacedThroughTheQuickStart() {
        val wristband = Wristband()
        GoBePageRobot.start(wristband, linkedWithPin = Wristband.DEFAULT_PIN)
        val page = GoBePageRobot.openPage()
        page.waitForText(R.id.bad_contact_error_text, "New pin required")

        page.click(R.id.alert_btn)

        quickStart(QuickStartNavigationScenarios.SETUP_PIN).screen<SetupPinFragment>().enterTwice("975310", "975310")
        waitUntil { wristband.pin == "975310" }
    }

    /** The quick start the page started, in [scenario], opened. */
    private fun quickStart(scenario: QuickStartNavigationScenarios): QuickStartActivity {
        // Reads the page's last started Intent and builds the quick start from it, since
        // Robolectric does not start it.
        val intent = startedIntent()
        assertEquals(scenario, intent.getSerializableExtra("arg_quick_start_scenario"))
        return Robolectric.buildActivity(QuickStartActivity::class.java, intent).setup().get()
    }
}
