/*
 * Two Robolectric tests watch the app's foreground state. The first records the detector's states
 * while two plain activities start, stop and end. The second pairs a Wristband through
 * PairingRobot, stops every shown screen and catches the delayed disposal the disconnect waitress
 * schedules. Running that task early has to disconnect the wristband, and starting a screen again
 * has to bring it back to READY. The RxJava schedule handler set there is process-wide, so
 * tearDown clears it. tearDown stops the robot only if pairing began, then forgets the SDK and
 * Koin.
 */
package com.syraren.healbegobe.main

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.syraren.healbegobe.R
import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.AppState
import com.syraren.healbegobe.ui.quickStart.PairingRobot
import com.syraren.healbegobe.ui.quickStart.PairingRobot.click
import com.syraren.healbegobe.ui.quickStart.PairingRobot.pickTheWristband
import com.syraren.healbegobe.ui.quickStart.PairingRobot.screen
import com.syraren.healbegobe.ui.quickStart.PairingRobot.type
import com.syraren.healbegobe.ui.quickStart.fragments.EnterPinFragment
import com.syraren.healbegobe.ui.quickStart.fragments.SetGoBeNameFragment
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitState
import com.syraren.stubs.wristband.Wristband
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowInstrumentation

/**
 * The foreground connect and background disconnect start from the app's own state: App
 * registers the one AppForegroundDetector that its DisconnectWaitress reads, the activities'
 * lifecycle moves it, and the wristband is paired through quick start.
 */
@RunWith(RobolectricTestRunner::class)
class AppForegroundTest {

    /**
     * This flag is set before PairingRobot.start, so tearDown stops the robot even when pairing
     * fails halfway.
     */
    private var paired = false

    @After
    fun tearDown() {
        // The handler is global to RxJava, and a leftover one would hold back delays in later
        // tests.
        RxJavaPlugins.setScheduleHandler(null)
        if (paired) PairingRobot.stop()
        StartHelpers.forgetSdkAndKoin()
    }

    @Test
    fun theAppComesForwardWithItsFirstActivityAndGoesBackWhenTheLastStops() {
        val detector = GlobalContext.get().get<AppForegroundDetector>()
        // Subscribing before any activity exists captures the starting state as the first value.
        val states = detector.observeAppState().test()

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        second.pause().stop()
        second.destroy()
        first.destroy()

        // Background is the starting state and Foreground arrives with the first start; the second
        // start adds nothing. Background returns when the last one stops, and Killed comes after
        // the last destroy.
        states.assertValues(
            AppState.Background,
            AppState.Foreground,
            AppState.Background,
            AppState.Killed
        )
        // Koin still returns the same detector instance after the lifecycle run.
        assertEquals(detector, GlobalContext.get().get<AppForegroundDetector>())
    }

    @Test
    fun aWristbandPairedThroughQuickStartDisconnectsFiveMinutesAfterTheAppGoesBackAndConnectsWhenItComesForward() {
        // The waitress's delays, held back until the test lets their time pass.
        val waits = CopyOnWriteArrayList<Runnable>()
        // Only tasks scheduled on disconnect_waitress threads whose class ends in $DelayedDispose
        // are held; every other task passes unchanged. A held task is wrapped so it runs at most
        // once, whether the scheduler's own timer or the test fires it first.
        RxJavaPlugins.setScheduleHandler { task ->
            if (!Thread.currentThread().name.startsWith("disconnect_waitress") ||
                !task.javaClass.name.endsWith("\$DelayedDispose")) task
            else AtomicBoolean().let { once -> Runnable { if (once.compareAndSet(false, true)) task.run() } }.also { waits += it }
        }
        // The screens the app shows, as their starts and stops tell.
        val shown = mutableSetOf<Activity>()
        // The callbacks track the currently started activities so the test can stop exactly the
        // screens the app shows.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityStarted(activity: Activity) { shown += activity }
            override fun onActivityStopped(activity: Activity) { shown -= activity }
            override fun onActivityCreated(activity: Activity, state: Bundle?) = Unit
            override fun onActivityResumed(activity: Activity) = Unit
            override fun onActivityPaused(activity: Activity) = Unit
            override fun onActivitySaveInstanceState(activity: Activity, state: Bundle) = Unit
            override fun onActivityDestroyed(activity: Activity) = Unit
        })
        // The PIN here must match the one typed on the PIN screen.
        val wristband = Wristband(pin = "246810")
        // The flag goes up before start, so a failure inside start still leads tearDown to stop
        // the robot.
        paired = true
        val quickStart = PairingRobot.start(wristband)
        quickStart.pickTheWristband(wristband)
        quickStart.screen<EnterPinFragment>().type(R.id.til_pin, "246810")
        val name = quickStart.screen<SetGoBeNameFragment>()
        name.click(R.id.button)
        PairingRobot.openedIntent()
        // Paired through quick start, the wristband is the active one.
        val gobe = SyrarenSdk.get().GOBE
        // await blocks until the current device record is available.
        assertTrue(gobe.get().await().isActive)

        // The user leaves the app: each screen it shows stops.
        waits.clear()
        // toList copies the set first, because each stop callback removes its activity from shown
        // during the loop; pause comes before stop as on a real leave.
        shown.toList().forEach {
            ShadowInstrumentation.getInstrumentation().callActivityOnPause(it)
            ShadowInstrumentation.getInstrumentation().callActivityOnStop(it)
        }
        // This polls every 10 ms until the waitress has scheduled its delay and the handler has
        // held it.
        Observable.interval(10, TimeUnit.MILLISECONDS).await { waits.isNotEmpty() }
        // While the delay is pending, the connection is still up, so leaving the app does not
        // disconnect at once.
        assertTrue(gobe.isConnectionStarted())
        // Running the held tasks ends the delay now instead of after five minutes.
        waits.forEach { it.run() }
        awaitState(ClientState.DISCONNECTED)
        assertFalse(gobe.isConnectionStarted())

        // The user comes back: a screen of the app starts again.
        Robolectric.buildActivity(Activity::class.java).setup()
        // A newly started activity makes the app foreground again, and the wristband has to
        // reconnect to READY.
        awaitState(ClientState.READY)
    }

    companion object {
        /**
         * This runs once before the class so that no earlier test class's app, SDK or Koin state
         * is present.
         */
        @JvmStatic @BeforeClass
        fun freshProcess() = StartHelpers.freshProcess()
    }
}
