package com.syraren.healbesdk.business_api.alarms

import android.app.Application

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.alarms.data.AlarmFlagsUtil
import com.syraren.healbesdk.device_api.PATIENCE_MS
import com.syraren.healbesdk.device_api.WristbandSdk
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.stubs.wristband.Wristband

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config


@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlarmsTest {
    @get:Rule
    val sdk = WristbandSdk(Wristband(pin = "4321"))
    private val wristband get() = sdk.wristband

    @Before
    fun setUp() {
        pairWristband(wristband, pin = "4321")
        awaitReady()
    }

    @Test
    fun anAlarmIsCreatedUpdatedTurnedOffAndRemovedOnTheWristband() {
        val alarms = SyrarenSdk.get().ALARMS
        val alarm = alarms.create().await()
        alarm.minutesSinceMidnight = 7 * 60

        alarms.add(alarm)
        awaitWristband { it[alarm.id]?.first == 7 * 60 }

        alarm.minutesSinceMidnight = 7 * 60 + 30
        alarms.update(alarm)
        awaitWristband { it[alarm.id]?.first == 7 * 60 + 30 }
        assertTrue(AlarmFlagsUtil.isEnabled(wristband.alarms.getValue(alarm.id).second))

        alarms.setEnabled(alarm.id, false)
        awaitWristband { it[alarm.id]?.let { (_, flags) -> !AlarmFlagsUtil.isEnabled(flags) } == true }
        assertFalse(alarms.getAlarm(alarm.id).await().enabled)

        alarms.remove(alarm.id)
        awaitWristband { it.isEmpty() }
        assertEquals(0, alarms.getAlarmsCount().await())
    }

    private fun awaitWristband(condition: (Map<Int, Pair<Int, Long>>) -> Boolean) {
        val deadline = System.currentTimeMillis() + PATIENCE_MS
        while (!condition(wristband.alarms)) {
            check(System.currentTimeMillis() < deadline) { "the wristband holds ${wristband.alarms}" }
            Thread.sleep(50)
        }
        // The SDK stores the alarms after the wristband took them.
        SyrarenSdk.get().ALARMS.isAlarmsInProcessing().toObservable().await { it.isOnNext && it.value == false }
    }
}
