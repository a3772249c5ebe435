/*
 * Material typography for the app theme, setting weight, size, line height, letter spacing and
 * text colour for the listed styles. Styles not named here keep the Typography defaults. h6 sets
 * no colour, and body1 sets neither line height nor letter spacing, so those values stay
 * unspecified in these styles.
 */
package com.syraren.healbegobe.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Colours come from the constants in this package, so changing one of them restyles every text
 * style that uses it.
 */
val SyrarenTypography = Typography(
    h4 = TextStyle(
        fontWeight = FontWeight.W400,
        fontSize = 34.sp,
        lineHeight = 36.sp,
        letterSpacing = 0.20.sp,
        color = BlackPrimary87
    ),
    h5 = TextStyle(
        fontWeight = FontWeight.W400,
        fontSize = 24.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.18.sp,
        color = BlackPrimary87
    ),
    h6 = TextStyle(
        fontWeight = FontWeight.W500,
        fontSize = 20.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.15.sp,
    ),
    subtitle1 = TextStyle(
        fontWeight = FontWeight.W400,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.15.sp,
        color = DarkBlue
    ),
    subtitle2 = TextStyle(
        fontWeight = FontWeight.W400,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp,
        color = Black60
    ),
    body1 = TextStyle(
        fontWeight = FontWeight.W500,
        fontSize = 18.sp,
        color = BlackPrimary87
    ),
    body2 = TextStyle(
        fontWeight = FontWeight.W400,
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp,
        color = Gray64
    ),
    caption = TextStyle(
        fontWeight = FontWeight.W400,
        fontSize = 12.sp,
        lineHeight = 16.sp,
        letterSpacing = 0.4.sp,
        color = Black30
    )
)
