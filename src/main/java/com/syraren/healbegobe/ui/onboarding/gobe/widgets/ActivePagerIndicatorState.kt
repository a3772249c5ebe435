/*
 * Holds two page indices, both zero by default, and a scrolling flag.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

internal data class ActivePagerIndicatorState(
    val previousPage: Int = 0,
    val nextPage: Int = 0,
    val scrollInProgress: Boolean = false
)
