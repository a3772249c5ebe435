/*
 * Maps the analytics calls onto Firebase Analytics. Events become Firebase events named by their
 * value, and screens become screen_view events. User properties become Firebase user properties,
 * except that the ID property is turned into the Firebase user id.
 */
package com.syraren.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.syraren.analytics.events.AnalyticsEvents
import com.syraren.analytics.events.AnalyticsScreens
import com.syraren.analytics.events.AnalyticsUserProperties

class FirebaseService : IAnalyticsService {

    /**
     * Firebase.analytics is read on first use, not when the service is built.
     */
    private val firebaseAnalytics by lazy {
        Firebase.analytics
    }

    override fun logEvent(event: AnalyticsEvents, parameters: Map<String, String>?) {
        val firebaseEvent = event.value
        firebaseAnalytics.logEvent(firebaseEvent) {
            // Null parameters log the event with no params; otherwise each map entry becomes one
            // string param.
            if (parameters != null) {
                for (entry in parameters) {
                    param(entry.key, entry.value)
                }
            }
        }
    }

    override fun setCurrentScreen(className: String, screens: AnalyticsScreens?) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW) {
            param(FirebaseAnalytics.Param.SCREEN_CLASS, className)
            // With no screens value, only the class name is sent, as the screen class.
            if (screens != null) {
                param(FirebaseAnalytics.Param.SCREEN_NAME, screens.screenName)
            }
        }
    }

    override fun setUserProperty(userProperty: AnalyticsUserProperties, value: String) {
        if (userProperty == AnalyticsUserProperties.ID) {
            firebaseAnalytics.setUserId(value)
            // The id is sent as the user id, so the id property is cleared
            firebaseAnalytics.setUserProperty(AnalyticsUserProperties.ID.value, null)
        } else {
            firebaseAnalytics.setUserProperty(userProperty.value, value)
        }
    }

}
