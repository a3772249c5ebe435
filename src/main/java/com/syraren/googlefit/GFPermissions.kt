package com.syraren.googlefit

/**
 * Names are passed as string extras, so renaming a constant breaks fromExtra.
 */
enum class GFPermissions {
    PROFILE_INFO,
    EXPORT_HEALTH_DATA,
    SYNC_WEIGHT,
}
