/*
 * Drives a fresh install through the teaser. The first launch opens the onboarding activity, and
 * tapping the button of each of its two pages leads to the enter screen. A second launch then goes
 * straight to the enter screen. AppRobot.start and AppRobot.stop bracket the test.
 */
package com.syraren.healbegobe.ui.onboarding

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.enter.EnterActivity
import com.syraren.healbegobe.ui.onboarding.gobe.MainOnboardingActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The first run shows the two teaser pages, then the start screen; the next run goes there directly. */
@RunWith(RobolectricTestRunner::class)
class TeaserTest {
    @Before fun setUp() = AppRobot.start()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun teaserPagesLeadToTheStartScreenOnce() {
        val teaser = AppRobot.launch() as MainOnboardingActivity
        // Buttons are found by their localized text, so the taps follow the string resources
        // rather than view ids.
        teaser.tapText(teaser.getString(R.string.onb_1_bttn))
        teaser.tapText(teaser.getString(R.string.onb_2_bttn))
        assertTrue(AppRobot.next() is EnterActivity)

        // The second launch skips the teaser, which shows that finishing it once is remembered
        // from one launch to the next.
        assertTrue(AppRobot.launch() is EnterActivity)
    }
}
