package com.syraren.analytics

import android.app.Application
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.analytics.events.AnalyticsUserProperties
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnalyticsTest {

    private class RecordingService : IAnalyticsService {
        val calls = mutableListOf<String>()

        override fun logEvent(event: AnalyticsEvents, parameters: Map<String, String>?) {
            calls += "event ${event.value} $parameters"
        }

        override fun setCurrentScreen(className: String, screens: AnalyticsScreens?) {
            calls += "screen $className"
        }

        override fun setUserProperty(userProperty: AnalyticsUserProperties, value: String) {
            calls += "property ${userProperty.value}=$value"
        }
    }

    private val first = RecordingService()
    private val second = RecordingService()

    @After
    fun unregister() {
        Analytics.services -= first
        Analytics.services -= second
    }

    @Test
    fun eventsReachEveryRegisteredServiceOnce() {
        Analytics.services += first
        Analytics.services += second
        Analytics.services += first

        Analytics.logEvent(AnalyticsEvents.APP_FEEDBACK_TREK, mapOf("via" to "intercom_card"))
        Analytics.setUserProperty(AnalyticsUserProperties.WRISTBAND_PAIRED, "true")

        val expected = listOf(
            "event ${AnalyticsEvents.APP_FEEDBACK_TREK.value} {via=intercom_card}",
            "property ${AnalyticsUserProperties.WRISTBAND_PAIRED.value}=true"
        )
        assertEquals(expected, first.calls)
        assertEquals(expected, second.calls)
    }
}
