/*
 * Sends analytics to Firebase Analytics. Events carry their map as string parameters, screens are
 * reported as screen_view events, and user properties pass straight through except id.
 */
package com.syraren.healbegobe.main.analytics

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

class FirebaseService : IAnalyticsService {
    /**
     * Resolved on first use, so constructing the service does not touch Firebase.
     */
    private val firebaseAnalytics: FirebaseAnalytics by lazy { Firebase.analytics }

    override fun logEvent(eventName: String, map: Map<String, String>?) {
        val builder = ParametersBuilder()
        // A null or empty map yields an event with an empty parameter bundle.
        map?.forEach { (key, value) -> builder.param(key, value) }
        firebaseAnalytics.logEvent(eventName, builder.bundle)
    }

    override fun setCurrentScreen(className: String, s: String?) {
        val builder = ParametersBuilder()
        builder.param(FirebaseAnalytics.Param.SCREEN_CLASS, className)
        // The screen name is optional; only the class is always sent.
        if (s != null) {
            builder.param(FirebaseAnalytics.Param.SCREEN_NAME, s)
        }
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, builder.bundle)
    }

    override fun setUserProperty(userProperty: String, value: String) {
        // The "id" property is reported as the Firebase user id instead of a user property
        if (userProperty == "id") {
            firebaseAnalytics.setUserId(value)
            // Also clears any user property named id, so the value is held only as the user id.
            firebaseAnalytics.setUserProperty("id", null)
        }
        else {
            firebaseAnalytics.setUserProperty(userProperty, value)
        }
    }
}
