/*
 * Runs the app under Robolectric from its first screen: each test starts StandInServer and marks
 * the default network as online, then builds SplashActivity and reads the Intent it asks to start.
 * StartHelpers.nextStartedActivity gets that Intent by idling the main looper until an activity is
 * requested. Teardown drops the SDK singleton, Koin and the Timber trees before stopping the
 * server, so the next test's App starts as in a new process. One test follows a first install to
 * the onboarding, and the other follows a completed account to MainActivity.
 */
package com.syraren.healbegobe.main

import android.widget.TextView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.onboarding.gobe.MainOnboardingActivity
import com.syraren.healbegobe.ui.splash.SplashActivity
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.user.data.SyrarenSessionState
import com.syraren.healbesdk.business_api.user.data.YMD
import com.syraren.stubs.server.StandInServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app from its own start: App from the manifest, then the launcher SplashActivity. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() {
        // startServer retries on BindException every 500 ms, for up to three minutes.
        StartHelpers.startServer()
        StartHelpers.goOnline()
    }

    @After
    fun tearDown() {
        // The SDK, Koin and log trees outlive the application, so they are dropped before the
        // server goes.
        StartHelpers.forgetSdkAndKoin()
        StandInServer.stop()
    }

    @Test
    fun firstInstallShowsTheVersionStartsTheSdkAndOpensTheTeaser() {
        assertTrue(RuntimeEnvironment.getApplication() is App)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals("2.9.1", splash.findViewById<TextView>(R.id.version)!!.text.toString())

        // The call returns null once PATIENCE_MS has passed, so a splash that never moves on fails
        // here.
        val next = StartHelpers.nextStartedActivity(splash)!!
        // The SDK is read only after the splash has moved on, because the splash is what starts
        // it.
        assertTrue(SyrarenSdk.get().USER.getSessionState() == SyrarenSessionState.USER_NOT_AUTHORIZED)
        assertEquals(MainOnboardingActivity::class.java.name, next.component!!.className)
        assertEquals(0, next.getIntExtra("onboardingType", -1))
    }

    @Test
    fun signedInUserIsSentToTheMainScreen() {
        val first = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        StartHelpers.nextStartedActivity(first)!!
        val sdk = SyrarenSdk.get()
        sdk.USER.register("ida@example.com", "secret9").blockingGet()
        val user = sdk.USER.getUser().blockingGet().apply {
            userName.firstName = "Ida"
            userName.lastName = "Berg"
            birthDate = YMD(1988, 3, 2)
            sex = 2
            address.countryISOCode = "SE"
            bodyMeasurements.weightKG = 64f
            bodyMeasurements.heightCM = 171f
        }
        // With name, birth date, sex, country, weight and height all set, the account reports
        // VALID_NEW_USER.
        assertEquals(SyrarenSessionState.VALID_NEW_USER, sdk.USER.updateUser(user).blockingGet())

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val next = StartHelpers.nextStartedActivity(splash)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
    }
}
