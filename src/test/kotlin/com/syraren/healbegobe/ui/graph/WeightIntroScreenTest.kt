package com.syraren.healbegobe.ui.graph

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.BodyScreens.typeInto
import com.syraren.healbegobe.ui.graph.BodyScreens.waitForInOrder
import com.syraren.healbegobe.ui.graph.compose.weight.WeightActivityCompose
import com.syraren.healbegobe.ui.splash.AppRobot
import com.syraren.healbegobe.ui.splash.AppRobot.tapText
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** D13: the first visit asks to confirm the weight from the profile, then whether to lose weight. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class WeightIntroScreenTest {
    @Before fun setUp() = BodyScreens.signIn()
    @After fun tearDown() = AppRobot.stop()

    @Test
    fun theFirstVisitConfirmsTheWeightAndMaySkipTheGoal() {
        val screen = GraphRobot.open { WeightActivityCompose.start(it) }
        screen.waitForInOrder(screen.getString(R.string.time_to_track_weight))
        screen.typeInto("64.0", "82.5")
        screen.tapText(screen.getString(R.string.confirm))
        screen.waitForInOrder(screen.getString(R.string.want_lose_weight))
        assertEquals(82.5, SyrarenSdk.get().HEALTH_DATA.observeLastWeight().firstOrError().await().weight, 0.0)

        screen.tapText(screen.getString(R.string.skip))
        screen.waitForInOrder(screen.getString(R.string.current_weight), "82.5 kg")
    }
}
