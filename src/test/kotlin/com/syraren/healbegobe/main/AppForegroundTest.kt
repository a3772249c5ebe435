package com.syraren.healbegobe.main

import android.app.Activity
import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.AppState
import com.syraren.healbegobe.main.service.DisconnectWaitress
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.await
import com.syraren.healbesdk.device_api.awaitReady
import com.syraren.healbesdk.device_api.awaitState
import com.syraren.healbesdk.device_api.pairWristband
import com.syraren.healbesdk.device_api.startSdkWithWristband
import com.syraren.healbesdk.device_api.stopSdkWithWristband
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
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * H6 starts from the app's own state: App registers the one AppForegroundDetector that
 * DisconnectWaitress reads, and the activities' lifecycle moves it.
 */
@RunWith(RobolectricTestRunner::class)
class AppForegroundTest {

    @After
    fun tearDown() {
        RxJavaPlugins.setScheduleHandler(null)
        StartHelpers.forgetSdkAndKoin()
    }

    @Test
    fun theAppComesForwardWithItsFirstActivityAndGoesBackWhenTheLastStops() {
        val detector = GlobalContext.get().get<AppForegroundDetector>()
        val states = detector.observeAppState().test()

        val first = Robolectric.buildActivity(Activity::class.java).setup()
        val second = Robolectric.buildActivity(Activity::class.java).setup()
        first.pause().stop()
        second.pause().stop()
        second.destroy()
        first.destroy()

        states.assertValues(
            AppState.Background,
            AppState.Foreground,
            AppState.Background,
            AppState.Killed
        )
        assertEquals(detector, GlobalContext.get().get<AppForegroundDetector>())
    }

    @Test
    fun aLinkedWristbandConnectsWhenTheAppComesForwardAndDisconnectsFiveMinutesAfterItGoesBack() {
        // The waitress's delays, held back until the test lets their time pass.
        val waits = CopyOnWriteArrayList<Runnable>()
        RxJavaPlugins.setScheduleHandler { task ->
            if (!Thread.currentThread().name.startsWith("disconnect_waitress") ||
                !task.javaClass.name.endsWith("\$DelayedDispose")) task
            else AtomicBoolean().let { once -> Runnable { if (once.compareAndSet(false, true)) task.run() } }.also { waits += it }
        }
        val wristband = Wristband(pin = "4321")
        val link = startSdkWithWristband(wristband)
        val gobe = SyrarenSdk.get().GOBE
        pairWristband(wristband, "4321")
        awaitReady()
        // Linked and switched on from the wristband page, then left disconnected.
        gobe.setActive(true).andThen(gobe.disconnect()).await()
        awaitState(ClientState.DISCONNECTED)
        // App made its waitress at start, for whichever SDK an earlier test left; this one serves
        // this test's SDK over the detector that App registered.
        DisconnectWaitress(GlobalContext.get().get())

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        awaitState(ClientState.READY)
        waits.clear()
        activity.pause().stop()
        Observable.interval(10, TimeUnit.MILLISECONDS).await { waits.isNotEmpty() }
        assertTrue(gobe.isConnectionStarted())

        waits.forEach { it.run() }
        awaitState(ClientState.DISCONNECTED)
        assertFalse(gobe.isConnectionStarted())
        assertTrue(gobe.get().await().isActive)
        activity.destroy()
        stopSdkWithWristband(link)
    }
}
