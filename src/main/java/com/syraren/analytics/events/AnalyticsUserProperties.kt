/*
 * User property keys kept in the internal value; SEX stores the key gender, so match on value.
 */
package com.syraren.analytics.events

enum class AnalyticsUserProperties(internal val value: String) {
    AGE("age"),
    DEVICE_LANGUAGE("device_language"),
    SEX("gender"),
    HEIGHT("height"),
    ID("id"),
    LOCALE_COUNTRY("locale_country"),
    PROFILE_COUNTRY("profile_country"),
    WEIGHT("weight"),
    WRISTBAND_PAIRED("wristband_paired"),
    GOBE_VERSION("gobe_version")
}
