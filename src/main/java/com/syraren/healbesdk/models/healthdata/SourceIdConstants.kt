/*
 * Numeric origin ids used by Source; they are not contiguous, and -1 marks an unknown origin.
 */
package com.syraren.healbesdk.models.healthdata

object SourceIdConstants {
    const val SOURCE_ID_GOOGLE_FIT = 9
    const val SOURCE_ID_APPLE_HEALTH = 10
    const val SOURCE_ID_API = 11
    const val SOURCE_ID_WITHINGS_NOKIA = 6
    const val SOURCE_ID_SYRAREN = 1
    const val SOURCE_ID_VALIDIC = 12
    const val SOURCE_ID_UNKNOWN = -1
}
