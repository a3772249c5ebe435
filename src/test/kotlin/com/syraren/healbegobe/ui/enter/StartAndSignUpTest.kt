/*
 * Drives the start screen and the sign-up form. The first test taps the shop link and checks the
 * view Intent it records. It then goes to sign-in, back, and on to sign-up through the main
 * button. The second test checks the error shown for a three-letter password and that five
 * characters pass. The send button must stay disabled until the privacy text is tapped, and that
 * text must hold one link to the policy address. Sending must create the server account and record
 * the marketing consent in the SDK user.
 */
package com.syraren.healbegobe.ui.enter

import android.content.Intent
import android.text.Spanned
import android.text.style.URLSpan
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.enter.EnterHelpers.enter
import com.syraren.healbegobe.ui.enter.EnterHelpers.tapLink
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForHeader
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForScreen
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start screen's choices and its shop link, then a sign-up with the consents. */
@RunWith(RobolectricTestRunner::class)
class StartAndSignUpTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun theStartScreenLeadsToSignInOrSignUpAndLinksToTheShop() {
        val enter = enter()
        enter.findViewById<TextView>(R.id.buy_it)!!.tapLink()
        // tapLink's Intent is only recorded by the shadow and read here, not followed.
        val shop = shadowOf(enter).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, shop.action)
        assertEquals(enter.getString(R.string.buy_address), shop.dataString)

        enter.click(R.id.sign_in)
        enter.waitForHeader(R.string.login_syraren)
        // Back from the login form returns to the start screen, which is recognised by its shop
        // link view.
        enter.onBackPressedDispatcher.onBackPressed()
        enter.waitForScreen(R.id.buy_it)
        // On the start screen, the main button leads to sign-up.
        enter.click(R.id.button)
        enter.waitForHeader(R.string.create_account)
    }

    @Test
    fun signUpWantsALongerPasswordAndThePrivacyConsent() {
        val enter = enter()
        enter.click(R.id.button)
        enter.waitForHeader(R.string.create_account)
        val send = enter.findViewById<Button>(R.id.button)!!

        enter.type(R.id.mail_layout, "eva@example.com")
        enter.type(R.id.pass_layout, "abc")
        // The password error is checked after the editor action that moves on from the field.
        enter.findViewById<EditText>(R.id.password)!!.onEditorAction(EditorInfo.IME_ACTION_NEXT)
        val password = enter.findViewById<TextInputLayout>(R.id.pass_layout)!!
        assertEquals(enter.getString(R.string.password_error), password.error)
        // Five characters are accepted and the error clears, but sending stays disabled without
        // the consent.
        enter.type(R.id.pass_layout, "abcd5")
        assertNull(password.error)
        assertFalse(send.isEnabled)

        val privacy = enter.findViewById<TextView>(R.id.privacy_text)!!
        // single() requires exactly one URL span in the privacy text.
        val policy = (privacy.text as Spanned).getSpans(0, privacy.length(), URLSpan::class.java).single()
        assertEquals(enter.getString(R.string.privacy_address), policy.url)
        // Tapping the privacy text gives the consent, and that enables sending.
        enter.click(R.id.privacy_text)
        assertTrue(send.isEnabled)
        enter.click(R.id.button)

        enter.waitForScreen(R.id.first_name)
        // The account is on the server; the SDK keeps the consent to upload with the profile.
        assertTrue(StandInServer.backend.account("eva@example.com") != null)
        // The consent shows up in the SDK user as allowMarketingCommunication.
        assertTrue(SyrarenSdk.get().USER.getUser().blockingGet().userPreferences.allowMarketingCommunication)
    }
}
