/*
 * Holds twenty Long values that are serialized to and from JSON with kotlinx.serialization, each
 * under its own snake_case key. Most come as server and sensor pairs for the same kind of data.
 * Callers can read every property, but can change one only through its same-named fluent setter.
 * Each setter returns the same instance, so a value is built by chaining setter calls on one
 * object.
 */
package com.syraren.healbesdk.business_api.tasks.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialization plugin generates the serializer, and the private setters do not block
 * decoding. Every property has an initializer, so a key missing from the input leaves that value
 * at 0. Under default Json settings (encodeDefaults false), a value still equal to 0 is left out
 * of the encoded output.
 */
@Serializable
class SyncTime {
    /**
     * The SerialName strings, not the Kotlin names, are the wire keys. Renaming a property keeps
     * the JSON format, but editing a string stops it from matching JSON that is already stored or
     * received. Declaration order sets the order of keys in the output, e.g. anxiety_server is
     * written before anxiety_sensor.
     */
    @SerialName(value = "anxiety_server")
    var anxietyServer : Long = 0
        private set
    @SerialName(value = "anxiety_sensor")
    var anxietySensor : Long = 0
        private set
    @SerialName(value = "full_summary_server")
    var fullSummaryServer : Long = 0
        private set
    @SerialName(value = "full_summary_sensor")
    var fullSummarySensor : Long = 0
        private set
    @SerialName(value = "per_meal_sensor")
    var perMealSensor : Long = 0
        private set
    @SerialName(value = "per_meal_server")
    var perMealServer : Long = 0
        private set
    @SerialName(value = "short_summary_server")
    var shortSummaryServer : Long = 0
        private set
    @SerialName(value = "resync_ranges_server")
    var resyncRangesServer : Long = 0
        private set
    /**
     * userPressureServer has no sensor counterpart. Likewise, shortSummaryEx4Sensor,
     * resyncShortSummarySensor and minuteRecordsSensor have no server counterpart.
     */
    @SerialName(value = "user_pressure_server")
    var userPressureServer : Long = 0
        private set
    @SerialName(value = "short_summary_sensor")
    var shortSummarySensor : Long = 0
        private set
    @SerialName(value = "short_summary_ex4_sensor")
    var shortSummaryEx4Sensor : Long = 0
        private set
    @SerialName(value = "sleep_events_server")
    var sleepEventsServer : Long = 0
        private set
    @SerialName(value = "sleep_events_sensor")
    var sleepEventsSensor : Long = 0
        private set
    @SerialName(value = "sleep_events_old_sensor")
    var sleepEventsOldSensor : Long = 0
        private set
    @SerialName(value = "sleep_events_old_server")
    var sleepEventsOldServer : Long = 0
        private set
    @SerialName(value = "sleep_info_server")
    var sleepInfoServer : Long = 0
        private set
    @SerialName(value = "sleep_info_sensor")
    var sleepInfoSensor : Long = 0
        private set
    @SerialName(value = "resync_ranges_sensor")
    var resyncRangesSensor : Long = 0
        private set
    @SerialName(value = "resync_short_summary_sensor")
    var resyncShortSummarySensor : Long = 0
        private set
    @SerialName(value = "minute_records_sensor")
    var minuteRecordsSensor : Long = 0
        private set

    /**
     * Each setter assigns inside apply and returns this same instance rather than a copy. For
     * example, SyncTime().anxietyServer(5).anxietySensor(7) yields one object with those two
     * values set and 0 everywhere else. A property and its setter share a name, and Kotlin tells
     * them apart because only the setter takes an argument.
     */
    fun anxietyServer(anxietyServer: Long): SyncTime = apply { this.anxietyServer = anxietyServer }

    fun anxietySensor(anxietySensor: Long): SyncTime = apply { this.anxietySensor = anxietySensor }

    fun fullSummaryServer(fullSummaryServer: Long): SyncTime =
        apply { this.fullSummaryServer = fullSummaryServer }

    fun fullSummarySensor(fullSummarySensor: Long): SyncTime =
        apply { this.fullSummarySensor = fullSummarySensor }

    fun perMealSensor(perMealSensor: Long): SyncTime = apply { this.perMealSensor = perMealSensor }

    fun perMealServer(perMealServer: Long): SyncTime = apply { this.perMealServer = perMealServer }

    fun shortSummaryServer(shortSummaryServer: Long): SyncTime =
        apply { this.shortSummaryServer = shortSummaryServer }

    fun resyncRangesServer(resyncRangesServer: Long): SyncTime =
        apply { this.resyncRangesServer = resyncRangesServer }

    fun userPressureServer(userPressureServer: Long): SyncTime =
        apply { this.userPressureServer = userPressureServer }

    fun shortSummarySensor(shortSummarySensor: Long): SyncTime =
        apply { this.shortSummarySensor = shortSummarySensor }

    fun shortSummaryEx4Sensor(shortSummaryEx4Sensor: Long): SyncTime =
        apply { this.shortSummaryEx4Sensor = shortSummaryEx4Sensor }

    fun sleepEventsServer(sleepEventsServer: Long): SyncTime =
        apply { this.sleepEventsServer = sleepEventsServer }

    fun sleepEventsSensor(sleepEventsSensor: Long): SyncTime =
        apply { this.sleepEventsSensor = sleepEventsSensor }

    fun sleepEventsOldSensor(sleepEventsOldSensor: Long): SyncTime =
        apply { this.sleepEventsOldSensor = sleepEventsOldSensor }

    fun sleepEventsOldServer(sleepEventsOldServer: Long): SyncTime =
        apply { this.sleepEventsOldServer = sleepEventsOldServer }

    fun sleepInfoServer(sleepInfoServer: Long): SyncTime =
        apply { this.sleepInfoServer = sleepInfoServer }

    fun sleepInfoSensor(sleepInfoSensor: Long): SyncTime =
        apply { this.sleepInfoSensor = sleepInfoSensor }

    fun resyncRangesSensor(resyncRangesSensor: Long): SyncTime =
        apply { this.resyncRangesSensor = resyncRangesSensor }

    fun resyncShortSummarySensor(resyncShortSummarySensor: Long): SyncTime =
        apply { this.resyncShortSummarySensor = resyncShortSummarySensor }

    /**
     * A new field needs both an annotated property with a private setter and a matching setter
     * like this one. Without the setter, code outside the class cannot change the value.
     */
    fun minuteRecordsSensor(minuteRecordsSensor: Long): SyncTime =
        apply { this.minuteRecordsSensor = minuteRecordsSensor }
}
