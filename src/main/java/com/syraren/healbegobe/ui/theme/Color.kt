/*
 * Colour constants for the Compose UI, written as 0xAARRGGBB values at full opacity. MainUiColor
 * and MainUiColorDisabled are black at 12% and 4% alpha.
 */
package com.syraren.healbegobe.ui.theme

import androidx.compose.ui.graphics.Color

val PrimaryColor = Color(0xFF802095)
val SurfaceColor = Color(0xFFFFFFFF)

private val OnSurfaceColor = Color.Black
val MainUiColor = OnSurfaceColor.copy(alpha = 0.12f)
val MainUiColorDisabled = OnSurfaceColor.copy(alpha = 0.04f)

val BlackPrimary87 = Color(0xFF212121)
val DarkBlue = Color(0xFF2B2D33)
val Black60 = Color(0xFF5C5C5C)
val Black30 = Color(0xFFB3B3B3)
val Gray64 = Color(0xFF646464)
val Gray72 = Color(0xFF727272)
val GrayRaven = Color(0xFF707174)

val White = Color(0xFFFFFFFF)
val Error = Color(0xFFD50000)
