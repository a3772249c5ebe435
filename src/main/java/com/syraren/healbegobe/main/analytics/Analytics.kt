/*
 * Holds one process-wide IAnalyticsService in the companion and forwards every call to it.
 */
package com.syraren.healbegobe.main.analytics

class Analytics {
    companion object : IAnalyticsService {
        /**
         * Until this is assigned, every call is silently dropped, and nothing buffers calls made
         * before then.
         */
        var instance: IAnalyticsService? = null

        override fun logEvent(eventName: String, map: Map<String, String>?) {
            instance?.logEvent(eventName, map)
        }

        override fun setCurrentScreen(className: String, s: String?) {
            instance?.setCurrentScreen(className, s)
        }

        override fun setUserProperty(userProperty: String, value: String) {
            instance?.setUserProperty(userProperty, value)
        }
    }
}
