/*
 * Builds the TextFieldColors for the app's text fields from TextFieldDefaults, overriding the
 * text, background, indicator, cursor and label colors.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.material.ContentAlpha
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.syraren.healbegobe.ui.theme.MainUiColor
import com.syraren.healbegobe.ui.theme.MainUiColorDisabled
import com.syraren.healbegobe.ui.theme.PrimaryColor

/**
 * Only the background depends on enabled: MainUiColor when true, MainUiColorDisabled when false.
 * Colors not listed here keep their TextFieldDefaults values.
 */
@Composable
fun TextFieldSyrarenColors(
    enabled: Boolean = true,
): TextFieldColors = TextFieldDefaults.textFieldColors(
    textColor = Color.Red,
    disabledTextColor = Color.Red.copy(ContentAlpha.disabled),
    backgroundColor = if (enabled) MainUiColor else MainUiColorDisabled,
    focusedIndicatorColor = PrimaryColor,
    cursorColor = PrimaryColor,
    focusedLabelColor = PrimaryColor,
)
