package com.syraren.healbegobe.main

import android.app.Activity
import com.syraren.healbegobe.main.service.AppForegroundDetector
import com.syraren.healbegobe.main.service.AppState
import org.junit.After
import org.junit.Assert.assertEquals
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
}
