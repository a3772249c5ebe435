/*
 * Data origins keyed by numeric ids that are not in declaration order; byId maps any unmatched id,
 * such as 0, to UNKNOWN, whose own id is -1.
 */
package com.syraren.healbesdk.models.healthdata

enum class Source(internal val id: Int) {
    GOOGLE_FIT(SourceIdConstants.SOURCE_ID_GOOGLE_FIT),
    APPLE_HEALTH(SourceIdConstants.SOURCE_ID_APPLE_HEALTH),
    API(SourceIdConstants.SOURCE_ID_API),
    WITHINGS(SourceIdConstants.SOURCE_ID_WITHINGS_NOKIA),
    SYRAREN(SourceIdConstants.SOURCE_ID_SYRAREN),
    VALIDIC(SourceIdConstants.SOURCE_ID_VALIDIC),
    UNKNOWN(SourceIdConstants.SOURCE_ID_UNKNOWN);

    companion object {
        internal fun byId(id: Int) = values().firstOrNull { it.id == id } ?: UNKNOWN
    }
}
