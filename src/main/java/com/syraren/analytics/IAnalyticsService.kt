/*
 * Declares the three analytics calls shared by Analytics, FirebaseService and the background
 * senders; parameters default to null, so logEvent(event) sends an event with no parameters.
 */
package com.syraren.analytics

import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.analytics.events.AnalyticsUserProperties

interface IAnalyticsService {
    fun logEvent(event: AnalyticsEvents, parameters: Map<String, String>? = null)
    fun setCurrentScreen(className: String, screens: AnalyticsScreens?)
    fun setUserProperty(userProperty: AnalyticsUserProperties, value: String)
}
