/*
 * Fixed onboarding layout sizes, with the bottom margins derived from button height and indicator
 * size.
 */
package com.syraren.healbegobe.ui.onboarding.gobe.widgets

import androidx.compose.material.ButtonDefaults
import androidx.compose.ui.unit.dp

object OnboardingPageSizes {
    val indicatorWidth = 12.dp
    val indicatorPadding = 8.dp
    val buttonPadding = 16.dp
    val indicatorBottomMargin = buttonPadding * 2 + ButtonDefaults.MinHeight
    /**
     * With Material's 36dp minimum height, this is 68 + 12 + 16 = 96dp.
     */
    val contentBottomMargin = indicatorBottomMargin + indicatorWidth + indicatorPadding * 2
}
