package com.syraren.healbesdk.business_api.healthdata

import android.app.Application
import com.syraren.healbesdk.business_api.healthdata.data.energy.Nutrients
import com.syraren.healbesdk.data_api.db.models.FullSummary
import com.syraren.healbesdk.data_api.db.models.PerMeal
import com.syraren.healbesdk.data_api.helper.PerMealFlags
import com.syraren.healbesdk.device_api.PATIENCE_MS
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EnergyTest {

    @Test
    fun aDayShowsItsEnergyMealsNutrientsAndSteps() {
        val hd = healthData()
        val noon = midnight(1) + 12 * 3600
        write {
            shortSummaryDao().upsert(shortSummaries(noon, 6) { steps = 50 })
            fullSummaryDao().upsert(listOf(FullSummary().apply {
                recordIndex = 1
                recordTimestamp = noon + 1800
                sensorId = "GOBE"
                energyOut = 1800f
                steps = 300
            }))
            perMealDao().upsert(listOf(PerMeal().apply {
                recordIndex = 1
                recordTimestamp = noon + 1800
                sensorId = "GOBE"
                timestampStart = noon
                timestampEnd = noon + 1800
                mealFlags = PerMealFlags.FLAG_MEAL_PROCESSING_FINISHED
                energyIn = 600f
                fatIn = 20f
                carbohydratesIn = 70f
                proteinIn = 30f
            }))
        }

        val energy = hd.getEnergySummary(1).blockingFirst().get()!!
        assertEquals(600f, energy.energyIn, 0f)
        assertEquals(1800f, energy.energyOut, 0f)
        assertEquals(listOf(600f), hd.getNotDeletedMealData(1).blockingFirst().map { it.energyIn })
        assertEquals(Nutrients(20f, 70f, 30f), hd.observeNutrients(1).blockingFirst())
        assertEquals(300, hd.getStepsData(noon).blockingFirst().sumOf { it.steps })
    }

    @Test
    fun summariesOfAPeriodWithoutDataAreAnEmptyList() {
        val hd = healthData()
        write { fullSummaryDao().upsert(listOf(FullSummary().apply { recordIndex = 1; recordTimestamp = midnight(1) + 3600 })) }

        // The wearing status tells a new user by this list: no summaries older than two weeks.
        assertEquals(emptyList<Any>(), hd.getEnergySummary(0, midnight(14)).timeout(PATIENCE_MS, TimeUnit.MILLISECONDS).blockingFirst())
        assertEquals(1, hd.getEnergySummary(0, midnight(0)).timeout(PATIENCE_MS, TimeUnit.MILLISECONDS).blockingFirst().size)
    }
}
