package com.syraren.healbegobe.main.analytics

/**
 * FirmwareStateSender delegates to an implementation of this interface, so its firmware event
 * names go through logEvent here.
 */
interface IAnalyticsService {

    /**
     * Logs an app event.
     *
     * @param eventName the name of the event.
     * @param map map of event parameters.
     */
    fun logEvent(eventName: String, map: Map<String, String>? = null)

    /**
     * Sets the current screen name, which specifies the current visual context in your app.
     *
     * @param className class name of the current screen.
     * @param screenName the name of the current screen.
     */
    fun setCurrentScreen(className: String, screenName: String?)

    /**
     * Sets a user property to a given value.
     *
     * @param userProperty the name of the user property to set.
     * @param value the value to set the user property to.
     */
    fun setUserProperty(userProperty: String, value: String)
}
