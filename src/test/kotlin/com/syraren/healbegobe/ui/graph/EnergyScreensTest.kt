/*
 * Starts the app, signs in a user with a profile, and syncs yesterday's noon half hour from a stub
 * Wristband: thirty minute records, one full summary and one meal. Both tests then open the energy
 * screen for day index 1. One test reads the balance, intake, burned energy and steps. The other
 * taps the intake card and reads the meal's nutrients.
 */
package com.syraren.healbegobe.ui.graph

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.GraphRobot.scrollDown
import com.syraren.healbegobe.ui.graph.compose.energy.EnergyActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.shownTexts
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.healthdata.midnight
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The energy of a day and the nutrients of its meals, as the wristband synced them. */
@RunWith(RobolectricTestRunner::class)
class EnergyScreensTest {
    @Before
    fun setUp() {
        AppRobot.start()
        GraphRobot.signIn()
        // Yesterday: half an hour of walking, 1800 kcal burned, one meal of 600 kcal.
        val noon = midnight(1).toInt() + 12 * 3600
        BodyScreens.syncFrom(Wristband(pin = "2468").apply {
            // Thirty minutes of 10 steps each makes 300 steps, the same total the full summary
            // carries.
            setRecords((0 until 30).map { Wristband.MinuteRecord(noon + 60 * (it + 1), steps = 10) })
            fullSummaries = listOf(Wristband.FullSummary(noon + 1800, energyOut = 1800f, steps = 300))
            meals = listOf(Wristband.Meal(noon, noon + 1800, energyIn = 600f, carbohydratesIn = 70f, fatIn = 20f, proteinIn = 30f))
        })
    }

    @After fun tearDown() = AppRobot.stop()

    @Test
    fun aDayShowsItsBalanceIntakeBurnedAndSteps() {
        val energy = GraphRobot.open { EnergyActivityCompose.start(it, 1) }

        energy.waitForText(energy.getString(R.string.nutrients_intake))
        val texts = energy.shownTexts()
        // The balance is 600 in minus 1800 out, which is -1200. It is expected with a space
        // grouping the thousands, as are the burned 1 800 Kcal.
        assertTrue(texts.toString(), texts.containsAll(listOf("-1 200", "+600 Kcal", "-1 800 Kcal")))
        // The steps card sits below the first screenful, so the list is scrolled before its text
        // is read.
        energy.scrollDown()
        energy.waitForText(energy.getString(R.string.steps))
        assertTrue(energy.shownTexts().toString(), "300" in energy.shownTexts())
    }

    @Test
    fun theIntakeCardOpensTheNutrientsOfThatDay() {
        val energy = GraphRobot.open { EnergyActivityCompose.start(it, 1) }

        energy.tapText(energy.getString(R.string.nutrients_intake))
        energy.waitForText(energy.getString(R.string.protein))
        val texts = energy.shownTexts()
        assertTrue(texts.toString(), texts.containsAll(listOf(
                energy.getString(R.string.protein), energy.getString(R.string.fat), energy.getString(R.string.carbohydrates))))
        // startsWith is used because each number may be shown with a unit after it. The values are
        // protein 30, fat 20 and carbohydrates 70, from the synced meal.
        assertTrue(texts.toString(), texts.any { it.startsWith("30") } && texts.any { it.startsWith("20") } && texts.any { it.startsWith("70") })
    }
}
