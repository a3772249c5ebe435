/*
 * Checks the main weight screen for a user whose first visit is already marked finished. Before
 * opening the screen, the helpers add weigh-ins every other day and an optional 80-to-75 kg goal.
 * The tests then drive both the Compose screen and the view-based WeightActivity. They check the
 * shown texts and read the stored weight or goal back from the SDK. Tests run in name order, so
 * zAddsAndEditsAWeightAndRefusesOneOutOfRange runs last.
 */
package com.syraren.healbegobe.ui.graph

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.userdata.storage.SyrarenLocalStore
import com.syraren.healbegobe.main.userdata.storage.entity.WeightIntroEntity
import com.syraren.healbegobe.ui.graph.BodyScreens.tapFloatingButton
import com.syraren.healbegobe.ui.graph.BodyScreens.tapInWindows
import com.syraren.healbegobe.ui.graph.BodyScreens.typeInto
import com.syraren.healbegobe.ui.graph.BodyScreens.waitForInOrder
import com.syraren.healbegobe.ui.graph.compose.weight.WeightActivityCompose
import com.syraren.healbegobe.ui.graph.weight.WeightActivity
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbegobe.ui.splash.AppRobot.waitForText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.Source
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPopupMenu

/**
 * The weight screen of a user who weighs in every other day: the current weight, the
 * goal and its progress, the last weigh-ins and the whole history, adding, editing and deleting a
 * weight (and refusing one out of range), cancelling the goal, and the banner of a reached goal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class WeightScreenTest {
    /**
     * Every weight test needs a signed-in user, so BodyScreens.signIn runs before each one.
     */
    @Before fun setUp() = BodyScreens.signIn()
    @After fun tearDown() = AppRobot.stop()

    /**
     * One day, in seconds, because currentTimestamp and the stored dates are in seconds.
     */
    private val day = 86_400L

    /** A goal from 80 to 75 kg set twenty days ago, as the goal plan screen adds it. */
    private fun goal() = SyrarenSdk.get().HEALTH_DATA.addWeightGoal(DbWeightGoal(
            startDate = currentTimestamp - 20 * day, startWeight = 80.0, goalDate = currentTimestamp + 60 * day,
            goalWeight = 75.0, status = GoalStatus.IN_PROGRESS, plan = GoalPlan.COMFORTABLE,
            addTime = currentTimestamp - 20 * day)).await()

    /** Weigh-ins every other day, the last two days ago. */
    private fun weighIns(vararg kg: Double) = kg.forEachIndexed { i, w ->
        SyrarenSdk.get().HEALTH_DATA.addWeight(
                DbWeight(w, currentTimestamp - (kg.size - i) * 2 * day, source = Source.SYRAREN), 2).await()
    }

    /** The user went through the first visit before (and then chose no goal or reached it). */
    private fun openWeight(): Activity {
        // Marking the first visit finished skips the confirm-weight and goal flow. The helper then
        // waits for the current weight label, so each test starts on the main screen.
        GlobalContext.get().get<SyrarenLocalStore>().saveWeightIntroData(WeightIntroEntity(hasFlowFinished = true)).await()
        return GraphRobot.open { WeightActivityCompose.start(it) }.also {
            it.waitForInOrder(it.getString(R.string.current_weight))
        }
    }

    @Test
    fun showsTheCurrentWeightAndTheLastWeighIns() {
        // The newest value, 77, is the current weight. Whole kilograms are shown without decimals,
        // as "77 kg".
        weighIns(79.5, 78.0, 77.0)
        val screen = openWeight()
        screen.waitForInOrder(screen.getString(R.string.current_weight), "77 kg")
        screen.waitForInOrder(screen.getString(R.string.previous_weights), "77 kg")
        screen.waitForInOrder("78 kg")
        screen.waitForInOrder("79.5 kg")
    }

    @Test
    fun deletesAWeighInOnTheScreenTheReminderOpens() {
        weighIns(79.5, 78.0)
        GlobalContext.get().get<SyrarenLocalStore>().saveWeightIntroData(WeightIntroEntity(hasFlowFinished = true)).await()
        // Opens the view-based WeightActivity directly, the screen the weigh-in reminder opens.
        val screen = GraphRobot.open { it.startActivity(Intent(it, WeightActivity::class.java)) }
        // The last weigh-ins list of this screen: its rows, top first.
        val rows = { screen.findViewById<RecyclerView>(R.id.weight_recycler)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty() }
        val shown = { rows().map { it.findViewById<TextView>(R.id.value)?.text.toString() } }
        // Newest first, so the row for 78 kg comes before the row for 79.5 kg.
        AppRobot.waitUntil { shown() == listOf("78 kg", "79.5 kg") }

        // The row's menu opens a PopupMenu. Its delete item is then fired through the shadow's
        // click listener rather than by a tap.
        rows().first().findViewById<View>(R.id.menu)!!.performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.delete))
        AppRobot.waitUntil { shown() == listOf("79.5 kg") }
    }

    @Test
    fun deletesAWeight() {
        weighIns(79.5, 78.0)
        val screen = openWeight()

        // Opens the menu beside the 78 kg row, the newest weigh-in, and then picks delete in the
        // window it opens.
        tapInWindows(menuBeside = "78 kg")
        tapInWindows(screen.getString(R.string.delete))
        // With 78 kg gone, the older 79.5 kg becomes the current weight, both on screen and in the
        // SDK.
        screen.waitForInOrder(screen.getString(R.string.current_weight), "79.5 kg")
        assertEquals(79.5, SyrarenSdk.get().HEALTH_DATA.observeLastWeight().firstOrError().await().weight, 0.0)
    }

    @Test
    fun showsTheWholeWeightHistory() {
        // Five weigh-ins, from 80 kg ten days ago down to 78 kg two days ago.
        weighIns(80.0, 79.5, 79.0, 78.5, 78.0)
        val screen = openWeight()

        tapInWindows(screen.getString(R.string.weight_history))
        screen.waitForInOrder("78 kg")
        // Both the newest and the oldest value appear in the history.
        screen.waitForInOrder("80 kg")
    }

    @Test
    fun showsTheGoalAndItsProgressCancelsItSetsANewOneAndListsTheOldInTheGoalsHistory() {
        goal()
        weighIns(79.5, 78.0, 77.0)
        val screen = openWeight()
        screen.waitForInOrder(screen.getString(R.string.your_weight_goal))
        screen.waitForInOrder("75 kg", screen.getString(R.string.current_progress))
        // Progress is 77 minus the goal's start weight of 80, which is -3 kg.
        screen.waitForInOrder("-3 kg")

        tapInWindows(menuBeside = screen.getString(R.string.your_weight_goal))
        tapInWindows(screen.getString(R.string.cancel_goal))
        screen.waitForInOrder(screen.getString(R.string.setup_new_goal))
        // Cancelling keeps the goal and sets its status, so the same goal comes back as CANCELLED.
        assertEquals(GoalStatus.CANCELLED, SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal().firstOrError().await().status)

        // A new goal from the current 77 kg: the middle of the recommended range and the comfortable plan.
        tapInWindows(screen.getString(R.string.setup_new_goal))
        screen.waitForInOrder(screen.getString(R.string.setup_weight_goal))
        screen.tapText(screen.getString(R.string.confirm))
        screen.waitForInOrder(screen.getString(R.string.select_a_plan))
        screen.tapText(screen.getString(R.string.confirm))
        screen.waitForInOrder(screen.getString(R.string.your_weight_goal))
        val newGoal = SyrarenSdk.get().HEALTH_DATA.observeLastWeightGoal().firstOrError().await()
        assertEquals(GoalStatus.IN_PROGRESS, newGoal.status)
        // The new goal starts from the newest weigh-in, 77 kg.
        assertEquals(77.0, newGoal.startWeight, 0.0)

        tapInWindows(screen.getString(R.string.goals_history))
        // The cancelled goal is still listed in the goals history.
        screen.waitForText(screen.getString(R.string.goal_cancelled))
    }

    @Test
    fun aReachedGoalIsCelebrated() {
        goal()
        // The weigh-in below the goal marks it reached.
        weighIns(77.0, 74.8)
        val screen = openWeight()
        tapInWindows(screen.getString(R.string.occurrence_goal_reached))
        screen.waitForInOrder(screen.getString(R.string.сongratulations))
    }

    @Test
    fun zAddsAndEditsAWeightAndRefusesOneOutOfRange() {
        weighIns(79.5, 78.0)
        val screen = openWeight()

        screen.tapFloatingButton()
        // The add field opens holding "78.0", the newest weight, which is replaced by 500.
        screen.typeInto("78.0", "500")
        screen.tapText(screen.getString(R.string.add))
        // 500 is outside 30 to 200 kg, so the error names both limits and nothing is added.
        screen.waitForInOrder(screen.getString(R.string.weight_error, "30 kg", "200 kg"))
        screen.typeInto("500", "77.4")
        screen.tapText(screen.getString(R.string.add))
        // The new 77.4 kg weigh-in is dated later than 78 kg, so it becomes the current weight.
        screen.waitForInOrder(screen.getString(R.string.current_weight), "77.4 kg")

        tapInWindows(menuBeside = "77.4 kg")
        tapInWindows(screen.getString(R.string.edit))
        screen.typeInto("77.4", "77.2")
        screen.tapText(screen.getString(R.string.save))
        screen.waitForInOrder(screen.getString(R.string.current_weight), "77.2 kg")
        // The edit changes the stored weight too, not only the text on screen.
        assertEquals(77.2, SyrarenSdk.get().HEALTH_DATA.observeLastWeight().firstOrError().await().weight, 0.0)
    }
}
