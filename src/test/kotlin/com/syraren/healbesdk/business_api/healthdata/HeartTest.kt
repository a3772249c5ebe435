package com.syraren.healbesdk.business_api.healthdata

import android.app.Application
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import com.syraren.healbesdk.data_api.db.models.UserPressure
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeartTest {

    @Test
    fun aDayShowsItsHeartRatesAndBloodPressure() {
        val hd = healthData()
        val evening = midnight(1) + 18 * 3600
        write {
            shortSummaryDao().upsert(shortSummaries(evening, 4) { i -> heartRate = listOf(64, 0, 90, 75)[i] })
            userPressureDao().upsert(listOf(UserPressure().apply {
                recordIndex = 1
                recordTimestamp = evening + 600
                sensorId = "GOBE"
                systolic = 120
                diastolic = 80
                heartRateByPw = 66
            }))
        }

        assertEquals(listOf(64, 90, 75), hd.getHeartData(1).blockingFirst().map { it.heartRate })
        assertEquals(90, hd.observeMaxDailyBpmValue(1).blockingFirst())
        assertEquals(64, hd.observeMinDailyBpmValue(1).blockingFirst())
        assertEquals(listOf(BloodPressure(120, 80, evening + 600, 66)), hd.getBloodPressure(1).blockingFirst())
    }
}
