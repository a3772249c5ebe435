/*
 * Defines the numeric operation codes that the client sends in the request form field to tell the
 * server which action to perform.
 */
package com.syraren.healbesdk.serverApi.internal

internal object RequestCodes {
    /**
     * Codes are grouped roughly by tens for account and device actions, syncing and fetching. The
     * numbering has gaps, such as 10 and 12 to 19, that have no constant.
     */
    const val REQUEST_AUTH = 1
    const val REQUEST_REGISTER = 2
    const val REQUEST_UPDATE_USER_INFO = 3
    const val REQUEST_LOAD_USER_PHOTO = 4
    const val REQUEST_REGISTER_SYRAREN = 5
    const val REQUEST_GET_BRACELET = 6
    const val REQUEST_FIRMWARE_CHECK = 7
    const val REQUEST_UPLOAD_FIRMWARE = 8
    const val REQUEST_FIRMWARE_UPDATE_IS_APPROVED = 9
    const val REQUEST_DELETE_USER_PHOTO = 11

    const val REQUEST_SYNC_BADGES = 20
    const val REQUEST_SYNC_GOALS = 21
    const val REQUEST_SYNC_ALARMS = 22
    const val REQUEST_SYNC_MARKS = 23
    const val REQUEST_SYNC_USER_HEART_DATA = 24

    const val REQUEST_SYNC_USER_ACTIVITY = 40
    const val REQUEST_SYNC_USER_FULL_DAY_SUMMARY = 41
    const val REQUEST_SYNC_USER_SLEEP_EVENT = 42
    const val REQUEST_SYNC_USER_SLEEP_INFO = 43
    const val REQUEST_SYNC_USER_PERIOD_DATA = 44
    const val REQUEST_GET_USER_ACTIVITY = 45
    const val REQUEST_GET_USER_FULL_DAY_SUMMARY = 46
    const val REQUEST_GET_USER_SLEEP_EVENT = 47
    const val REQUEST_GET_USER_SLEEP_INFO = 48
    const val REQUEST_GET_USER_HEART_DATA_INFO = 49

    const val REQUEST_LOAD_TEST = 50

    const val REQUEST_DELETE_PERIOD = 51
    const val REQUEST_RESET_PASSWORD = 52
    const val REQUEST_GET_USER_PERIOD_DATA = 53

    /**
     * This constant and the next one share 64, so both send the same code and the server cannot
     * tell them apart.
     */
    const val REQUEST_GET_USER_SUMMARY = 64
    const val REQUEST_GET_GRAPH_USER_SUMMARY = 64
    const val REQUEST_GET_GRAPH_SHORT_SUMMARY = 65
    const val REQUEST_GET_PUK_CODES = 66
    const val REQUEST_SEND_PUK_CODES = 67
    const val REQUEST_USER_AVERAGE_STATS = 68

    /**
     * This block is not in numeric order: 60 to 63 and 69 sit between the summary codes 64 to 68
     * and the log codes from 70.
     */
    const val REQUEST_UPLOAD_LOG = 69
    const val REQUEST_RESET_PIN = 63
    const val REQUEST_LOG_SENSOR_CONNECTED = 61
    const val REQUEST_UPDATE_DEVICE_INFO = 60
    const val REQUEST_LOG_FIRMWARE_UPLOADED = 62

    const val REQUEST_GET_LOGS = 70
    const val REQUEST_GET_LOG = 71

    const val REQUEST_SYNC_SLEEP_DETAILED_DATA = 72
    const val REQUEST_GET_SLEEP_DETAILED_DATA = 73
    const val REQUEST_GET_ALARMS = 74

    /**
     * Codes 75 to 80 cover record ranges and weight entries, and each value from here to the end
     * is distinct.
     */
    const val REQUEST_SYNC_RECORD_RANGE = 75
    const val REQUEST_GET_RECORD_RANGE = 76
    const val REQUEST_GET_WEIGHT = 77
    const val REQUEST_ADD_WEIGHT = 78
    const val REQUEST_UPDATE_WEIGHT = 79
    const val REQUEST_DELETE_WEIGHT = 80
}
