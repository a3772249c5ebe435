package com.syraren.healbegobe.ui.gobepage

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.dialogView
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.startedIntent
import com.syraren.healbegobe.ui.gobepage.GoBePageRobot.waitForText
import com.syraren.healbegobe.ui.quickStart.QuickStartNavigationScenarios
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The PIN alerts of the wristband page (E8): the PIN it asks for, a wrong one, a forgotten one, a default one. */
@RunWith(RobolectricTestRunner::class)
class GoBePinAlertsTest {

    @After
    fun tearDown() = GoBePageRobot.stop()

    @Test
    fun aChangedPinIsAskedForAndAWrongOneRefused() {
        val wristband = Wristband(pin = "482916")
        GoBePageRobot.start(wristband, linkedWithPin = "111111")
        val page = GoBePageRobot.openPage() as FragmentActivity
        page.waitForText(R.id.bad_contact_error_text, "Pin required")

        page.click(R.id.alert_btn)
        val pin = page.dialogView(EnterGoBePinDialogFragment.tag(), R.id.pin_code) as TextView
        pin.text = "12a"
        assertEquals(page.getString(R.string.wrong_symbols_in_pin), ShadowToast.getTextOfLatestToast())
        // A whole PIN goes to the wristband; the dialog closes while it answers, and a refused PIN is asked for again.
        pin.text = "999999"
        waitUntil { page.supportFragmentManager.findFragmentByTag(EnterGoBePinDialogFragment.tag()) == null }
        page.waitForText(R.id.bad_contact_error_text, "Pin required")

        page.click(R.id.alert_btn)
        (page.dialogView(EnterGoBePinDialogFragment.tag(), R.id.pin_code) as TextView).text = "482916"

        // Authorised, the wristband starts its sensor, restarts, and is connected again.
        awaitReady()
        page.waitForText(R.id.tv_name_helper, "connected")
        assertEquals("482916", SyrarenSdk.get().GOBE.get().await().pin)
    }

    @Test
    fun aForgottenPinIsRestoredThroughTheQuickStart() {
        GoBePageRobot.start(Wristband(pin = "482916"), linkedWithPin = "111111")
        val page = GoBePageRobot.openPage()
        page.waitForText(R.id.bad_contact_error_text, "Pin required")

        page.click(R.id.alert_btn)
        page.dialogView(EnterGoBePinDialogFragment.tag(), R.id.continue_button).performClick()

        assertEquals(QuickStartNavigationScenarios.RESTORE_PIN, startedIntent().getSerializableExtra("arg_quick_start_scenario"))
    }

    @Test
    fun aDefaultPinAsksToSetUpANewOne() {
        GoBePageRobot.start(Wristband(), linkedWithPin = Wristband.DEFAULT_PIN)
        val page = GoBePageRobot.openPage()
        page.waitForText(R.id.bad_contact_error_text, "New pin required")

        page.click(R.id.alert_btn)

        assertEquals(QuickStartNavigationScenarios.SETUP_PIN, startedIntent().getSerializableExtra("arg_quick_start_scenario"))
    }
}
