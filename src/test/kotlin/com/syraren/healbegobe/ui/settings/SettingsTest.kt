/*
 * Drives a signed-up user's settings tab through AppRobot. Each choice is checked both in what the
 * SDK or the stored user then holds and in what the screen shows. Every test opens the tab the
 * same way, then polls with AppRobot.waitUntil. The private choose helper picks drop-down entries
 * through Robolectric's popup shadow. The bug-report test also pairs a stub wristband so that its
 * details appear in the mail.
 */
package com.syraren.healbegobe.ui.settings

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import com.google.android.material.timepicker.MaterialTimePicker
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.profile.SignedUpUser
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbesdk.business_api.user.data.HeightUnits
import com.syraren.healbesdk.business_api.user.data.VolumeUnits
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowListPopupWindow

/** The settings tab of a signed-up user. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    /**
     * A getter, because AppRobot.start clears the SDK's singleton before each test, so a stored
     * reference could point to an earlier test's instance.
     */
    private val sdk get() = SyrarenSdk.get()
    /**
     * Reads the user from the SDK on every call, so waitUntil conditions see what was stored since
     * the last poll.
     */
    private fun storedUser() = sdk.USER.getUser().blockingGet()

    @Test
    fun fastSyncSwitchIsStoredInTheSdk() {
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        val switch = main.findViewById<CompoundButton>(R.id.fast_sync_switch)!!
        // The starting value is read rather than assumed, and the switch is awaited until it
        // matches. The click then flips a loaded state in both directions.
        val before = sdk.TASKS.isFastSyncEnabled().blockingGet()
        AppRobot.waitUntil { switch.isChecked == before }
        main.click(R.id.fast_sync_switch)
        AppRobot.waitUntil { sdk.TASKS.isFastSyncEnabled().blockingGet() == !before }
        AppRobot.waitUntil { switch.isChecked == !before }
    }

    @Test
    fun vibrationNotificationsOffAreStoredAndHideThePeriod() {
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        // For this user, vibration notifications start switched on and the period row is visible.
        AppRobot.waitUntil { main.findViewById<CompoundButton>(R.id.notifications_switch)!!.isChecked }
        assertTrue(main.findViewById<View>(R.id.notification_period)!!.isShown)
        main.click(R.id.notifications_switch)
        AppRobot.waitUntil { !storedUser().userSettings.wristNotificationsSettings.isVibroSignal }
        assertFalse(main.findViewById<View>(R.id.notification_period)!!.isShown)
    }

    @Test
    fun quietPeriodStartIsPickedAndStored() {
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        // The current end value is kept to show that setting the start leaves it unchanged.
        val quietFrom = storedUser().userSettings.wristNotificationsSettings.getWakePeriodEnd()
        main.click(R.id.notification_period)
        main.click(R.id.start_layout)
        // The picker is a child fragment of the settings fragment, found by tag. It is awaited
        // until its view exists, since the OK button is looked up in that view.
        val settings = main.supportFragmentManager.findFragmentByTag("settings")!!
        lateinit var picker: MaterialTimePicker
        AppRobot.waitUntil {
            (settings.childFragmentManager.findFragmentByTag("do_not_disturb_period_beginning_time_picker") as? MaterialTimePicker)
                ?.takeIf { it.view != null }?.also { picker = it } != null
        }
        picker.hour = 7
        picker.minute = 30
        // Tapping the picker's own OK button confirms the time as a user would.
        picker.requireView().findViewById<View>(com.google.android.material.R.id.material_timepicker_ok_button)!!.performClick()

        // The start is stored as minutes since midnight: 7 × 60 + 30 = 450.
        AppRobot.waitUntil { storedUser().userSettings.wristNotificationsSettings.getWakePeriodStart() == 7 * 60 + 30 }
        assertEquals(quietFrom, storedUser().userSettings.wristNotificationsSettings.getWakePeriodEnd())
        main.waitForText("7:30")
    }

    @Test
    fun chosenUnitsAreStoredAndShownInTheProfile() {
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        // Each entry is picked by its shown label, the same string resource the drop-down lists.
        main.choose(R.id.weight_units, main.getString(R.string.weight_long_lb))
        main.choose(R.id.height_units, main.getString(R.string.length_long_ft_in))
        main.choose(R.id.distance_units, main.getString(R.string.dist_long_mi))
        main.choose(R.id.volume_units, main.getString(R.string.volume_long_oz))
        // The condition waits until all four units are stored together.
        AppRobot.waitUntil {
            storedUser().userSettings.unitSettings.let {
                it.weightUnits == WeightUnits.LBS && it.heightUnits == HeightUnits.FT_IN &&
                    it.distanceUnits == DistanceUnits.MI && it.volumeUnits == VolumeUnits.OZ
            }
        }
        main.click(R.id.profile)
        // The profile shows the stored weight and height converted to pounds and to feet and
        // inches.
        main.waitForText("141.1 lb")
        main.waitForText("5 ft 7.32 in")
    }

    @Test
    fun reportBugOpensAnEmailWithTheUserAndTheWristbandsServiceInfo() {
        val app = RuntimeEnvironment.getApplication()
        // A mail app that handles mailto SENDTO is installed first, so the report's intent has an
        // activity to start.
        SignedUpUser.installApp("com.example.mail/.ComposeActivity",
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("mailto") })
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        val wristband = Wristband(name = "Ida's band", pin = "4711")
        // installWristband returns a link that is closed in finally, so the stub wristband is
        // released even when an assertion fails.
        val link = installWristband(app, wristband)
        try {
            pairWristband(wristband, "4711")
            // The wristband is paired and ready before the report is opened, so its name and MAC
            // can be in the mail text.
            awaitReady()
            main.click(R.id.image_report)
            main.click(R.id.button_report)
            lateinit var email: Intent
            // The email intent is polled from the started activities; reading it also takes it off
            // the queue.
            AppRobot.waitUntil { shadowOf(app).nextStartedActivity?.also { email = it } != null }
            assertEquals(Intent.ACTION_SENDTO, email.action)
            assertEquals("mailto", email.data!!.scheme)
            assertEquals(listOf("support@company.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
            val text = email.getStringExtra(Intent.EXTRA_TEXT)!!
            // The text must hold the user's full name, the account email, the wristband's name and
            // its MAC in upper case. The whole text is the failure message.
            assertTrue(text, text.contains("Ida Berg") && text.contains("User: ${SignedUpUser.EMAIL}") &&
                text.contains("GoBe Name: Ida's band") && text.contains("MAC Address: ${wristband.mac.uppercase()}"))
        } finally {
            link.close()
        }
    }

    @Test
    fun rateTheAppOpensThePlayStore() {
        val main = SignedUpUser.openTab(R.id.settings, R.id.fast_sync_switch)
        main.click(R.id.image_rate_app)
        main.click(R.id.button_rate_app)
        // Read at once after the click, with no wait, so the Play Store intent must already have
        // been started by the click.
        val store = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.syraren.healbegobe", store.dataString)
    }

    /** Opens a drop-down and taps the entry that shows [text]. */
    private fun Activity.choose(id: Int, text: String) {
        val field = findViewById<AutoCompleteTextView>(id)!!
        // The adapter is set after the screen appears, so it is awaited before the list is read.
        AppRobot.waitUntil { field.adapter != null }
        field.showDropDown()
        // The index of the first entry whose toString equals text; first throws if no entry
        // matches.
        val index = (0 until field.adapter.count).first { field.adapter.getItem(it).toString() == text }
        // The main looper is idled so the popup opened by showDropDown exists before the latest
        // one is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(index)
        // The field then holds the chosen text, which confirms the item click went through.
        assertEquals(text, field.text.toString())
    }
}
