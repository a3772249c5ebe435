/*
 * A light Material palette with a purple primary, near-white background and red error color, plus
 * translucent black shades whose alpha bytes 0x4B, 0x99 and 0xDD give about 29, 60 and 87 percent
 * opacity.
 */
package com.syraren.articles.ui.theme

import androidx.compose.material.Colors
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color

val LightBlack30 = Color(0x4B000000)
val LightBlack60 = Color(0x99000000)
val LightBlack87 = Color(0xDD000000)

private val PrimaryColor = Color(0xFF802095)
private val BackgroundColor = Color(0xFFFAFAFA)
private val ErrorColor = Color(0xFFD50000)

/**
 * Secondary, onPrimary and onSecondary are Unspecified, so this palette supplies no color for
 * them.
 */
val ArticlesColors: Colors = lightColors(
    primary = PrimaryColor,
    primaryVariant = PrimaryColor,
    secondary = Color.Unspecified,
    secondaryVariant = Color.Unspecified,
    background = BackgroundColor,
    surface = Color.White,
    error = ErrorColor,
    onPrimary = Color.Unspecified,
    onSecondary = Color.Unspecified,
    onBackground = LightBlack87,
    onSurface = LightBlack87
)
