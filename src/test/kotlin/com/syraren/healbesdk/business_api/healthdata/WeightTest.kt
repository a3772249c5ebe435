/*
 * Checks two HealthData rules through the SDK that healthData() sets up: what happens to a goal in
 * progress when a second weight goal is added, and which day the minimum stress comes from. Each
 * test gets new database files, and tearDown calls StartHelpers.freshProcess after every test.
 */
package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbegobe.main.StartHelpers
import org.junit.After
import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeightTest {
    @After fun tearDown() = StartHelpers.freshProcess()

    /** A rule no screen test reaches: WeightScreenTest cancels the goal before it sets a new one. */
    @Test
    fun aNewGoalCancelsTheActiveOne() {
        val hd = healthData()
        val first = DbWeightGoal(startDate = 1_700_000_000, startWeight = 80.0, goalDate = 1_900_000_000,
                goalWeight = 75.0, status = GoalStatus.IN_PROGRESS, plan = GoalPlan.COMFORTABLE)
        // Both goals start as IN_PROGRESS, because the copy changes only the start date, goal
        // weight and plan. Any CANCELLED status seen later therefore comes from addWeightGoal.
        val second = first.copy(startDate = 1_700_500_000, goalWeight = 72.0, plan = GoalPlan.EXTREME)
        hd.addWeightGoal(first).blockingAwait()
        hd.addWeightGoal(second).blockingAwait()

        assertEquals(72.0, hd.observeLastWeightGoal().blockingFirst().goalWeight, 0.0)
        val goals = hd.observeWeightGoalsDesc().blockingFirst()
        // The list is newest first: the second goal is still in progress and the first one is now
        // cancelled.
        assertEquals(listOf(GoalStatus.IN_PROGRESS, GoalStatus.CANCELLED), goals.map { it.status })
    }

    /** No screen asks for it: the lowest stress of the asked day, not of the whole week. */
    @Test
    fun theMinimumStressIsThatOfTheAskedDay() {
        val hd = healthData()
        write {
            // Two days back every record has stress 20, which is lower than anything on the asked
            // day, so picking from the wrong day would show.
            shortSummaryDao().upsert(shortSummaries(midnight(2) + 8 * 3600, 2) { stressLevel = 20 })
            shortSummaryDao().upsert(shortSummaries(midnight(1) + 8 * 3600, 2) { i -> stressLevel = listOf(60, 40)[i] })
        }

        // The delta of 0f makes this an exact match. The expected 2.0 is neither day's raw lowest
        // stressLevel (20 or 40), so the assertion fixes what getMinStressData returns for these
        // records.
        assertEquals(2.0f, hd.getMinStressData(1).blockingGet(), 0f)
    }
}
