/*
 * Passes each analytics call, in set order, to every service added to the companion's services
 * set, so callers can use Analytics itself as one IAnalyticsService.
 */
package com.syraren.analytics

import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.analytics.events.AnalyticsUserProperties

class Analytics {

    companion object: IAnalyticsService {

        /**
         * Starts empty, so calls reach no service until one is added; it is a set, so a service
         * added twice still receives each call once.
         */
        val services = mutableSetOf<IAnalyticsService>()

        override fun logEvent(event: AnalyticsEvents, map: Map<String, String>?) {
            services.forEach {
                it.logEvent(event, map)
            }
        }

        override fun setCurrentScreen(className: String, screens: AnalyticsScreens?) {
            services.forEach {
                it.setCurrentScreen(className, screens)
            }
        }

        override fun setUserProperty(userProperty: AnalyticsUserProperties, value: String) {
            services.forEach {
                it.setUserProperty(userProperty, value)
            }
        }

    }
}
