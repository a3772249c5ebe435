/*
 * Walks through the weight screen's first visit. The visit starts from the profile's 64 kg, which
 * confirmTheWeight corrects to 82.5 kg. After that, one test skips the goal, and the other picks a
 * goal on the slider and the extreme plan. Both tests check what the SDK stored: the last weight,
 * or the goal's weight, plan and duration.
 */
package com.syraren.healbegobe.ui.graph

import android.app.Activity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.BodyScreens.slideTo
import com.syraren.healbegobe.ui.graph.BodyScreens.typeInto
import com.syraren.healbegobe.ui.graph.BodyScreens.waitForInOrder
import com.syraren.healbegobe.ui.graph.GraphRobot.tapNode
import com.syraren.healbegobe.ui.graph.compose.weight.WeightActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.models.healthdata.GoalPlan
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The first visit asks to confirm the weight from the profile, then whether to lose weight,
 * and then a goal in the recommended range and a plan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WeightIntroScreenTest {
    @Before fun setUp() = BodyScreens.signIn()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun theFirstVisitConfirmsTheWeightAndMaySkipTheGoal() {
        // After this call the 82.5 kg weigh-in is saved and the lose-weight question is on screen.
        val screen = confirmTheWeight()
        screen.waitForInOrder(screen.getString(R.string.want_lose_weight))
        // The confirmed weight is stored as a weigh-in, not only shown.
        assertEquals(82.5, SyrarenSdk.get().HEALTH_DATA.observeLastWeight().firstOrError().await().weight, 0.0)

        // Skipping the goal leads straight to the main weight screen.
        screen.tapText(screen.getString(R.string.skip))
        screen.waitForInOrder(screen.getString(R.string.current_weight), "82.5 kg")
    }

    @Test
    fun aGoalInTheRecommendedRangeAndAPlanStartTheLoss() {
        val screen = confirmTheWeight()
        screen.tapText(screen.getString(R.string.lets_go))
        // At 172 cm and 82.5 kg the slider runs over 70.25 to 81.5 kg in quarter-kilo steps.
        screen.waitForInOrder(screen.getString(R.string.setup_weight_goal))
        // The expected texts show that this position lands on 81.5 kg, the top of the range, which
        // the screen flags as too high.
        slideTo(45f)
        screen.waitForInOrder("81.5 kg", screen.getString(R.string.weight_too_high))
        // The expected text shows that this position lands on 75.25 kg, inside the range.
        slideTo(20f)
        screen.waitForInOrder("75.25 kg")
        screen.tapText(screen.getString(R.string.confirm))

        screen.waitForInOrder(screen.getString(R.string.select_a_plan))
        // tapNode taps the element whose text contains the plan name, so the whole option row
        // takes the tap.
        screen.tapNode(screen.getString(R.string.extreme))
        screen.tapText(screen.getString(R.string.confirm))
        screen.waitForInOrder(screen.getString(R.string.your_weight_goal), "75.25 kg")
        screen.tapText(screen.getString(R.string.start_lose_it))

        screen.waitForInOrder(screen.getString(R.string.current_weight), "82.5 kg")
        val goal = SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal().firstOrError().await()
        // Both the goal weight and the plan are read back from the SDK, not from the screen.
        assertEquals(75.25, goal.goalWeight, 0.0)
        assertEquals(GoalPlan.EXTREME, goal.plan)
        // 7.25 kg at 0.6 kg a week
        assertEquals(7.25 / 0.6 * 7, (goal.goalDate - goal.startDate) / 86400.0, 0.01)
    }

    /** The first visit, where the user corrects the profile's 64 kg to 82.5 kg. */
    private fun confirmTheWeight(): Activity {
        // WeightActivityCompose.start takes no day index.
        val screen = GraphRobot.open { WeightActivityCompose.start(it) }
        screen.waitForInOrder(screen.getString(R.string.time_to_track_weight))
        // GraphRobot.signIn gave the profile 64 kg, so the field opens with "64.0", which is
        // replaced by 82.5.
        screen.typeInto("64.0", "82.5")
        screen.tapText(screen.getString(R.string.confirm))
        return screen
    }
}
