package com.syraren.healbegobe.presentation.viewmodel.quickStart

/**
 * Equality includes saved, so the same device listed as saved and as unsaved compares unequal.
 */
data class FoundDevice(
    val name: String,
    val mac: String,
    val saved: Boolean
)
