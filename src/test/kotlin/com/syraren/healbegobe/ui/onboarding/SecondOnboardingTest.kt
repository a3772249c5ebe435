package com.syraren.healbegobe.ui.onboarding

import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.ui.enter.EnterHelpers
import com.syraren.healbegobe.ui.mainscreen.MainActivity
import com.syraren.healbegobe.ui.onboarding.gobe.MainOnboardingActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitUntil
import com.syraren.healbegobe.ui.splash.SplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** After the first pairing the next start shows the five pages of the second onboarding, once. */
@RunWith(RobolectricTestRunner::class)
class SecondOnboardingTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun theFivePagesAfterTheFirstPairingLeadToTheMainScreenOnce() {
        EnterHelpers.signUp("eva@example.com", "abcd5", personal = true, body = true)
        // What the first quick start leaves behind (PairingTest checks that it writes these):
        // shown, passed, second onboarding pending.
        GlobalContext.get().get<SyrarenLocalStore>().run {
            saveFirstQuickStartHasShown(true)
            saveUserAlreadyCompleteSecondOnboarding(false)
            saveFirstQuickStartHasPassed(true)
        }

        val onboarding = AppRobot.launch() as MainOnboardingActivity
        val pages = listOf(
            R.string.onb_3_ttl to R.string.onb_3_bttn, R.string.onb_4_ttl to R.string.onb_4_bttn,
            R.string.onb_5_ttl to R.string.onb_5_bttn, R.string.onb_6_ttl to R.string.onb_6_bttn,
            R.string.onb_7_ttl to R.string.onb_7_bttn
        ).map { (title, button) -> onboarding.getString(title) to onboarding.getString(button) }
        pages.forEachIndexed { index, (title, button) ->
            // The page stands alone once the one before it has slid away.
            waitUntil { onboarding.shownTexts().let { title in it && (index == 0 || pages[index - 1].first !in it) } }
            // The last page shows its GIF, not the contact links.
            if (index == pages.lastIndex) assertFalse(onboarding.getString(R.string.email) in onboarding.shownTexts())
            onboarding.tapText(button)
        }
        assertEquals(MainActivity::class.java.name, EnterHelpers.nextStarted().component!!.className)

        Robolectric.buildActivity(SplashActivity::class.java).setup()
        assertEquals(MainActivity::class.java.name, EnterHelpers.nextStarted().component!!.className)
    }
}
