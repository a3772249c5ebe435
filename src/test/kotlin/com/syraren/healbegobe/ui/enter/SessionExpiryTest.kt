package com.syraren.healbegobe.ui.enter

import android.content.Intent
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.enter.EnterHelpers.waitForHeader
import com.syraren.healbegobe.ui.profile.SignedUpUser
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.click
import com.syraren.healbegobe.ui.splash.AppRobot.type
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.stubs.server.SdkBackend
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A session the server no longer knows sends the open screen to the sign-in, which says so; signing in again restores it. */
@RunWith(RobolectricTestRunner::class)
class SessionExpiryTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun anExpiredSessionIsSignedInAgain() {
        val main = SignedUpUser.openMainScreen()
        // Waits until the profile sync has put the first name on the server's account, so the
        // account is complete before its sessions are dropped.
        waitUntil { SignedUpUser.account.userInfo["firstname"] != null }
        // The server's sessions run out.
        StandInServer.backend.let { backend ->
            synchronized(backend) { (SdkBackend::class.java.getDeclaredField("sessions").apply { isAccessible = true }.get(backend) as MutableMap<*, *>).clear() }
        }

        // The app is started again while the main screen is open: the splash asks the server about the session.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The queue of started activities belongs to the application, so the splash's redirect is
        // read from there.
        val app = RuntimeEnvironment.getApplication()
        var expired: Intent? = null
        // Drains the queued Intents through generateSequence until nextStartedActivity returns
        // null, and keeps the first one flagged SESSION_EXPIRED. Any other queued starts are
        // consumed and dropped. The splash's check answers later, so the queue is polled until
        // such an Intent shows up.
        waitUntil { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.getBooleanExtra("SESSION_EXPIRED", false) }?.also { expired = it } != null }
        // The redirect also finishes the main screen that was open.
        assertTrue(main.isFinishing)

        // Built from that exact Intent, so the sign-in screen sees the SESSION_EXPIRED extra.
        val enter = Robolectric.buildActivity(EnterActivity::class.java, expired).setup().get()
        enter.waitForHeader(R.string.login_syraren)
        // The extra makes the screen show the expiry notice along with the sign-in header.
        enter.waitForText(enter.getString(R.string.session_has_expired))
        enter.type(R.id.mail_layout, SignedUpUser.EMAIL)
        enter.type(R.id.pass_layout, "secret9")
        enter.click(R.id.button)
        // Success needs both conditions: a valid session in the SDK and the sign-in screen
        // finishing.
        waitUntil { SyrarenSessionState.isUserValid(SyrarenSdk.get().USER.getSessionState()) && enter.isFinishing }
    }
}
