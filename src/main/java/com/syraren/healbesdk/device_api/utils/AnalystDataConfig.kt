/*
 * Holds a summary format version and a support flag that a version change clears, so support must
 * be confirmed again.
 */
package com.syraren.healbesdk.device_api.utils

class AnalystDataConfig {
    var hbShortSummaryEx4FormatVersion: Int? = null
        @JvmName("getHBShortSummaryEx4FormatVersion") get
        @JvmName("setHBShortSummaryEx4FormatVersion") set(value) {
            // Example: null to 5 clears the flag; assigning 5 again keeps it.
            if (field != value) {
                field = value
                formatIsSupported = false
            }
        }
    internal var formatIsSupported: Boolean = false
        @JvmName("setFormatIsSupported") set

    override fun toString(): String {
        return "AnalystDataConfig(hbShortSummaryEx4FormatVersion=$hbShortSummaryEx4FormatVersion, formatIsSupported=$formatIsSupported)"
    }
}
