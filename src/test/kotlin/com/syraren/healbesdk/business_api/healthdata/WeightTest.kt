package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.data_api.db_hd.models.DbWeightGoal
import com.syraren.healbesdk.data_api.db_hd.models.measurement.DbWeight
import com.syraren.healbesdk.models.healthdata.GoalPlan
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.Source
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WeightTest {

    @Test
    fun weightsAreAddedEditedDeletedAndObserved() {
        val hd = healthData()
        val monday = DbWeight(80.0, 1_700_000_000, source = Source.SYRAREN)
        val tuesday = DbWeight(79.0, 1_700_086_400, source = Source.SYRAREN)
        hd.addWeight(monday, 2).blockingAwait()
        hd.addWeight(tuesday, 2).blockingAwait()

        hd.updateWeight(monday.copy(weight = 81.5), monday, 2).blockingAwait()
        hd.deleteWeight(tuesday).blockingAwait()

        val kept = hd.observeWeightsNonDeleted(true).blockingFirst()
        assertEquals(listOf(81.5 to 1_700_000_000L), kept.map { it.weight to it.measurementTime })
        assertEquals(81.5, hd.observeLastWeight().blockingFirst().weight, 0.0)
    }

    @Test
    fun aNewGoalCancelsTheActiveOne() {
        val hd = healthData()
        val first = DbWeightGoal(startDate = 1_700_000_000, startWeight = 80.0, goalDate = 1_900_000_000,
                goalWeight = 75.0, status = GoalStatus.IN_PROGRESS, plan = GoalPlan.COMFORTABLE)
        val second = first.copy(startDate = 1_700_500_000, goalWeight = 72.0, plan = GoalPlan.EXTREME)
        hd.addWeightGoal(first).blockingAwait()
        hd.addWeightGoal(second).blockingAwait()

        assertEquals(72.0, hd.observeLastWeightGoal().blockingFirst().goalWeight, 0.0)
        val goals = hd.observeWeightGoalsDesc().blockingFirst()
        assertEquals(listOf(GoalStatus.IN_PROGRESS, GoalStatus.CANCELLED), goals.map { it.status })
    }
}
