package com.syraren.healbegobe.ui.enter

import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.DefaultWristband
import com.syraren.healbegobe.ui.enter.EnterHelpers.enter
import com.syraren.healbegobe.ui.enter.EnterHelpers.tapLink
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForHeader
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForScreen
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.quickStart.QuickStartActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.stubs.server.StandInReply
import com.syraren.stubs.server.StandInServer
import io.ktor.client.features.ResponseException
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Signing in to an account made earlier (another one than the last, too), and restoring its password. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    /** The account exists on the server, with the profile if [complete]; this phone has signed out of it. */
    private fun signInScreen(complete: Boolean): EnterActivity {
        // Both profile parts follow complete, so the false case leaves the account without name
        // and body data.
        EnterHelpers.signUp("ida@example.com", "secret9", personal = complete, body = complete)
        // The SDK's user sync puts the profile on the server, as on the phone the account was made on.
        if (complete) waitUntil { StandInServer.backend.account("ida@example.com")!!.userInfo["firstname"] != null }
        // blockingAwait makes the logout finish before the start screen is opened.
        SyrarenSdk.get().USER.logout().blockingAwait()
        val enter = enter()
        // The start screen's sign_in choice switches to the login form, which is recognised by its
        // header.
        enter.click(R.id.sign_in)
        enter.waitForHeader(R.string.login_syraren)
        return enter
    }

    @Test
    fun aWrongPasswordIsToldAndTheRightOneSignsIn() {
        val helpRequests = AtomicInteger()
        // Every help-page request is answered 404, so the test can count them and check that the
        // failures are not thrown.
        StandInServer.route("GET", "/en/*") { helpRequests.incrementAndGet(); StandInReply.text(404, "no help page") }
        val enter = signInScreen(complete = true)
        enter.type(R.id.mail_layout, "ida@example.com")
        // This differs from secret9, the password the account was made with, so the server refuses
        // it.
        enter.type(R.id.pass_layout, "secret8")
        enter.click(R.id.button)
        val error = enter.findViewById<TextView>(R.id.error_values)!!
        // The error view appears only once the server's answer arrives, hence the wait.
        waitUntil { error.visibility == View.VISIBLE }
        assertEquals(enter.getString(R.string.wrong_params), error.text.toString())

        enter.type(R.id.pass_layout, "secret9")
        // Editing the password hides the error at once, without another request.
        assertFalse(error.visibility == View.VISIBLE)
        enter.click(R.id.button)
        // With a complete profile, the right password goes straight to the quick start.
        assertEquals(QuickStartActivity::class.java.name, EnterHelpers.nextStarted().component!!.className)

        // Signing in loads the help pages ahead; those the server lacks are only logged.
        waitUntil { helpRequests.get() == HelpPages.values().size }
        // Gives a ResponseException up to 3 seconds to appear among the uncaught errors.
        // runCatching swallows the timeout, so the assertion below decides the outcome.
        runCatching { waitUntil(3_000) { AppRobot.uncaught.any { it is ResponseException } } }
        assertEquals(emptyList<Throwable>(), AppRobot.uncaught.filterIsInstance<ResponseException>())
    }

    @Test
    fun aForgottenPasswordIsRestoredByEmail() {
        val enter = signInScreen(complete = false)
        // A partial address. On the reset form, the mail field then shows login_error and the send
        // button stays disabled.
        enter.type(R.id.mail_layout, "ida@")
        enter.findViewById<TextView>(R.id.forgot_password)!!.tapLink()
        enter.waitForScreen(R.id.title)
        val mail = enter.findViewById<TextInputLayout>(R.id.mail_layout)!!
        assertEquals(enter.getString(R.string.login_error), mail.error)
        assertFalse(enter.findViewById<View>(R.id.button)!!.isEnabled)

        // A full address in the email field lets the reset request be sent.
        enter.type(R.id.email, "ida@example.com")
        enter.click(R.id.button)
        // After the request the form returns to sign-in with the pass_restored toast, and the
        // server counts exactly one reset.
        enter.waitForHeader(R.string.login_syraren)
        assertEquals(enter.getString(R.string.pass_restored), ShadowToast.getTextOfLatestToast())
        assertEquals(1, StandInServer.backend.account("ida@example.com")!!.passwordResets)
    }

    @Test
    fun anotherAccountSigningInDropsWhatThePhoneKeptForTheLastOne() {
        // The account signed in to later is made first. The last-used account is then registered
        // and given a default wristband before its logout.
        EnterHelpers.signUp("bo@example.com", "secret7")
        val user = SyrarenSdk.get().USER
        user.logout().blockingAwait()
        // Ida used this phone last, with her wristband (as her pairing stored it: PairingTest checks it).
        user.register("ida@example.com", "secret9").blockingGet()
        val storage = GlobalContext.get().get<SyrarenLocalStore>()
        // A wristband stored while the other account was signed in. Signing in as a different
        // account must reset it to EMPTY.
        storage.saveDefaultWristband(DefaultWristband("AA:BB:CC:DD:EE:01", true))
        user.logout().blockingAwait()

        val enter = enter()
        enter.click(R.id.sign_in)
        enter.waitForHeader(R.string.login_syraren)
        enter.type(R.id.mail_layout, "bo@example.com")
        enter.type(R.id.pass_layout, "secret7")
        enter.click(R.id.button)
        // The test waits for the profile form's first_name field rather than the quick start.
        enter.waitForScreen(R.id.first_name)
        assertEquals(DefaultWristband.EMPTY, storage.defaultWristband)
        // The SDK must now hold the second account's e-mail.
        assertEquals("bo@example.com", user.getUserEmail().blockingGet())
    }
}
