package com.syraren.healbegobe.ui.enter

import android.view.View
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
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** A5 and A6: signing in to an account made earlier, and restoring its password. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    /** The account exists on the server; this phone has signed out of it. */
    private fun signInScreen(): EnterActivity {
        EnterHelpers.signUp("ida@example.com", "secret9")
        SyrarenSdk.get().USER.logout().blockingAwait()
        val enter = enter()
        enter.click(R.id.sign_in)
        enter.waitForHeader(R.string.login_syraren)
        return enter
    }

    @Test
    fun aWrongPasswordIsToldAndTheRightOneSignsIn() {
        val enter = signInScreen()
        enter.type(R.id.mail_layout, "ida@example.com")
        enter.type(R.id.pass_layout, "secret8")
        enter.click(R.id.button)
        val error = enter.findViewById<TextView>(R.id.error_values)!!
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(enter.getString(R.string.wrong_params), error.text.toString())

        enter.type(R.id.pass_layout, "secret9")
        assertFalse(error.visibility == View.VISIBLE)
        enter.click(R.id.button)
        // The account has no personal data yet, so the registration goes on there.
        enter.waitForScreen(R.id.first_name)
        assertEquals(SyrarenSessionState.NEED_TO_FILL_PERSONAL, SyrarenSdk.get().USER.getSessionState())
    }

    @Test
    fun aForgottenPasswordIsRestoredByEmail() {
        val enter = signInScreen()
        enter.type(R.id.mail_layout, "ida@")
        enter.findViewById<TextView>(R.id.forgot_password)!!.tapLink()
        enter.waitForScreen(R.id.title)
        val mail = enter.findViewById<TextInputLayout>(R.id.mail_layout)!!
        assertEquals(enter.getString(R.string.login_error), mail.error)
        assertFalse(enter.findViewById<View>(R.id.button)!!.isEnabled)

        enter.type(R.id.email, "ida@example.com")
        enter.click(R.id.button)
        enter.waitForHeader(R.string.login_syraren)
        assertEquals(enter.getString(R.string.pass_restored), ShadowToast.getTextOfLatestToast())
        assertEquals(1, StandInServer.backend.account("ida@example.com")!!.passwordResets)
    }
}
