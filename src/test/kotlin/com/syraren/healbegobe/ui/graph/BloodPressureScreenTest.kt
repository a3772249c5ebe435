package com.syraren.healbegobe.ui.graph

import android.app.Activity
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.BodyScreens.waitForInOrder
import com.syraren.healbegobe.ui.graph.compose.pulse.HeartActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.Link
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.installWristband
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.stubs.wristband.Wristband
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The live pulse and the blood pressure: today's heart screen shows the worn wristband's pulse, measures the blood
 * pressure on it, and refuses once it is taken off.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class BloodPressureScreenTest {
    private val wristband = Wristband(pin = "4321")
    private lateinit var link: Link
    private lateinit var screen: Activity

    @Before
    fun setUp() {
        BodyScreens.signIn()
        // Today's heart screen is open (the app is in the foreground, so it keeps the wristband
        // connected) while the wristband is paired and becomes ready.
        screen = GraphRobot.open { HeartActivityCompose.start(it, 0) }
        link = installWristband(RuntimeEnvironment.getApplication(), wristband)
        pairWristband(wristband, pin = "4321")
        awaitReady()
        // The tasks that the completed sign-up started read the sensor state of the ready wristband.
        SyrarenSdk.get().TASKS.observeSensorState().await { it.isOnHand }
    }

    @After
    fun tearDown() {
        SyrarenSdk.get().TASKS.stopTasks().andThen(SyrarenSdk.get().GOBE.disconnect()).await()
        link.close()
        AppRobot.stop()
    }

    @Test
    fun showsTheLivePulse() {
        // Nothing is stored for today: the pulse is the one the wristband reports now.
        screen.waitForInOrder(screen.getString(R.string.current_pulse), "${wristband.heartRate}", screen.getString(R.string.bpm))
    }

    @Test
    fun measuresOnTheWristAndNotOffIt() {
        wristband.pressure = Triple(118, 76, 70)
        screen.tapText(screen.getString(R.string.measure))
        screen.tapText(screen.getString(R.string.start_measurement))
        screen.waitForInOrder(screen.getString(R.string.current_pressure), "118/76")

        wristband.onHand = false
        SyrarenSdk.get().TASKS.observeSensorState().await { !it.isOnHand }
        screen.tapText(screen.getString(R.string.repeat_measurement))
        screen.waitForInOrder(screen.getString(R.string.measurement_impossible))
    }
}
