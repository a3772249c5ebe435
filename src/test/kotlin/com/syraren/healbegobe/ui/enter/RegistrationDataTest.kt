/*
 * Drives the enter screens as a returning account meets them. EnterHelpers.signUp creates the
 * account with as much data as the test wants, and a new AppRobot.launch resumes at the first step
 * still missing. Each step fills its fields through AppRobot and the EnterHelpers extensions, and
 * the results are then read back from SyrarenSdk.
 */
package com.syraren.healbegobe.ui.enter

import android.content.DialogInterface
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.components.widget.InputViewWithUnits
import com.syraren.healbegobe.ui.common.formatter.weightBoundsError
import com.syraren.healbegobe.ui.enter.EnterHelpers.choose
import com.syraren.healbegobe.ui.enter.EnterHelpers.confirmDatePicker
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForScreen
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * A new account comes back to the registration step it left open; the user fills in the
 * personal and the body data, or leaves the registration.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationDataTest {
    /**
     * AppRobot sets up and tears down the app around each test.
     */
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun personalDataWantsANameAndReachesTheServer() {
        // The account is registered with no personal data, so the launch resumes at the personal
        // step that holds first_name.
        EnterHelpers.signUp("eva@example.com", "abcd5")
        val enter = AppRobot.launch() as EnterActivity
        enter.waitForScreen(R.id.first_name)

        // A first name of only spaces counts as empty and puts name_is_empty on its layout.
        enter.type(R.id.first_name, "  ")
        val name = enter.findViewById<TextInputLayout>(R.id.first_name_layout)!!
        assertEquals(enter.getString(R.string.name_is_empty), name.error)
        enter.type(R.id.first_name, "Eva")
        enter.type(R.id.second_name, "Berg")
        enter.choose(R.id.sex, "Female")
        enter.click(R.id.birth_date)
        enter.confirmDatePicker("sign_personal_fragment_date_picker")
        // The button stays disabled until a country is chosen.
        assertFalse(enter.findViewById<Button>(R.id.button)!!.isEnabled)
        enter.choose(R.id.country, "Sweden")
        enter.click(R.id.button)

        // waitForScreen returns once the content holds only the body page, after the personal page
        // has slid out.
        enter.waitForScreen(R.id.weight_layout)
        val user = SyrarenSdk.get().USER.getUser().blockingGet()
        assertEquals("Eva Berg", "${user.userName.firstName} ${user.userName.lastName}")
        assertEquals("SE", user.address.countryISOCode)
        assertEquals(2, user.sex)
        assertEquals(LocalDate.now().year - 36, user.birthDate.Y)
        // Body data is still missing, so the session is NEED_TO_FILL_PARAMS.
        assertEquals(SyrarenSessionState.NEED_TO_FILL_PARAMS, SyrarenSdk.get().USER.getSessionState())
    }

    @Test
    fun bodyDataIsTakenInTheChosenUnitsWithinItsRange() {
        // Personal data is filled but body data is not, so the launch resumes at the weight step.
        EnterHelpers.signUp("eva@example.com", "abcd5", personal = true)
        val enter = AppRobot.launch() as EnterActivity
        enter.waitForScreen(R.id.weight_layout)

        enter.choose(R.id.weight_units, enter.getString(R.string.weight_long_lb))
        val weight = enter.findViewById<InputViewWithUnits>(R.id.weight_layout)!!
        // A weight of 900 lb is out of range, which shows the LBS bounds error and keeps the
        // button disabled.
        weight.singleEditText.setText("900")
        enter.waitForText(weightBoundsError(enter, WeightUnits.LBS))
        assertFalse(enter.findViewById<Button>(R.id.button)!!.isEnabled)
        weight.singleEditText.setText("150")
        enter.findViewById<InputViewWithUnits>(R.id.height_layout)!!.singleEditText.setText("172")
        enter.click(R.id.button)

        // nextStarted reads the requested Intent without opening QuickStartActivity.
        assertEquals(QuickStartActivity::class.java.name, EnterHelpers.nextStarted().component!!.className)
        val user = SyrarenSdk.get().USER.getUser().blockingGet()
        assertEquals(68.04, user.bodyMeasurements.weightKG.toDouble(), 0.01)
        assertEquals(172f, user.bodyMeasurements.heightCM, 0.01f)
        assertEquals(WeightUnits.LBS, user.userSettings.unitSettings.weightUnits)
    }

    @Test
    fun backFromPersonalDataCancelsTheRegistration() {
        EnterHelpers.signUp("eva@example.com", "abcd5")
        val enter = AppRobot.launch() as EnterActivity
        enter.waitForScreen(R.id.first_name)

        // Logging out asks for confirmation with will_log_out, and the positive button confirms
        // it.
        enter.click(R.id.logout_button)
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(enter.getString(R.string.will_log_out), confirm.findViewById<TextView>(android.R.id.message)!!.text.toString())
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The buy_it page returns once the user is signed out.
        enter.waitForScreen(R.id.buy_it)
        assertEquals(SyrarenSessionState.USER_NOT_AUTHORIZED, SyrarenSdk.get().USER.getSessionState())
    }
}
