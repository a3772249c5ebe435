/*
 * Tracks device capability flags and derives feature availability from them and the sensor's API
 * version. Anxiety data needs the summary flag plus sensor info at or above one version threshold;
 * block requests need their check flag plus sensor info at or above another. Changing the summary
 * flag resets the support flag in the shared AnalystDataConfig, so it must be confirmed again
 * afterwards.
 */
package com.syraren.healbesdk.device_api.utils

import com.syraren.healbesdk.device_api.api.structures.HBSensorInfo

class FeatureChecker {
    var hbSensorInfo: HBSensorInfo? = null

    val analystDataConfig = AnalystDataConfig()

    var isHBShortSummaryEx4Supported: Boolean = false
        set(value) {
            // Only a real change resets it; reassigning the same value keeps a confirmed format.
            if (field != value) {
                field = value
                analystDataConfig.formatIsSupported = false
            }
        }

    fun isHBShortSummaryEx4SupportsAnxiety(): Boolean {
        val sensorInfo = hbSensorInfo ?: return false
        return isHBShortSummaryEx4Supported && sensorInfo.apiVersionId >= HB_SHORT_SUMMARY_EX4_WITH_ANXIETY_API_VERSION
    }

    var isHBSystemEventEx2Supported: Boolean = false

    var shouldCheckHBSystemEventEx2Support: Boolean = false
        set(value) {
            field = value
            // Disabling the check also clears any earlier support result; enabling it leaves the
            // result alone.
            if (!value) isHBSystemEventEx2Supported = false
        }

    var shouldCheckBlockRequestSupport: Boolean = true

    fun isBlockRequestsSupported() : Boolean {
        return shouldCheckBlockRequestSupport && hbSensorInfo != null && hbSensorInfo!!.apiVersionId >= BLOCK_REQUESTS_API_VERSION
    }

    override fun toString(): String {
        return """FeatureChecker(
            | hbSensorInfo: $hbSensorInfo
            | isHBShortSummaryEx4Supported: $isHBShortSummaryEx4Supported
            | isHBSystemEventEx2Supported: $isHBSystemEventEx2Supported
            | shouldCheckHBSystemEventEx2Support: $shouldCheckHBSystemEventEx2Support
            | shouldCheckBlockRequestSupport: $shouldCheckBlockRequestSupport
            | isBlockRequestsSupported: ${isBlockRequestsSupported()}
            | isHBShortSummaryEx4SupportsAnxiety: ${isHBShortSummaryEx4SupportsAnxiety()}
            | analystConfigData: $analystDataConfig
        """.trimMargin()
    }

    companion object {
        const val BLOCK_REQUESTS_API_VERSION = 538446117
        const val HB_SHORT_SUMMARY_EX4_WITH_ANXIETY_API_VERSION = 539100421
    }

}
