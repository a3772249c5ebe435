/*
 * Provides themed Compose button wrappers. SyrarenButton renders a Material OutlinedButton whose
 * background and content colors come from ButtonDefaults.buttonColors, with separate values for
 * the enabled and disabled states. SyrarenTextButton delegates to SyrarenButton, so it shares the
 * same uppercase label and coloring path. SyrarenFloatingButton instead shows a drawable resource
 * inside a floating action button. The label color is passed straight to Text, so it is set apart
 * from the button's contentColor.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.PrimaryColor
import com.syraren.healbegobe.ui.theme.White

/**
 * The contentColor and disabledContentColor defaults call colorResource, so they are resolved from
 * app resources during composition.
 */
@Composable
fun SyrarenButton(
    text: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    backgroundColor: Color = PrimaryColor,
    contentColor: Color = colorResource(R.color.main_white_100),
    disabledBackgroundColor: Color = Color.Transparent,
    disabledContentColor: Color = colorResource(R.color.disabled_color),
    textColor: Color = White,
    border: BorderStroke? = ButtonDefaults.outlinedBorder,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        border = border,
        colors = ButtonDefaults.buttonColors(
            backgroundColor = backgroundColor,
            contentColor = contentColor,
            disabledBackgroundColor = disabledBackgroundColor,
            disabledContentColor = disabledContentColor
        )
    ) {
        // The label is uppercased, so "save" shows as "SAVE". Because textColor is passed
        // explicitly, it overrides the content color the button supplies, including
        // disabledContentColor.
        Text(
            text = text.uppercase(),
            color = textColor
        )
    }
}

@Composable
fun SyrarenFloatingButton(
    imageRes: Int,
    backgroundColor: Color = PrimaryColor,
    onClick: () -> Unit = {}
) {
    FloatingActionButton(
        onClick = { onClick() },
        backgroundColor = backgroundColor
    ) {
        Image(
            painterResource(imageRes),
            contentDescription = null // decorative
        )
    }
}

@Composable
fun SyrarenTextButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    contentColor: Color = PrimaryColor,
    textColor: Color = PrimaryColor,
    onClick: () -> Unit,
) {
    // A transparent background and a null border leave only the label visible. The disabled
    // background still defaults to transparent.
    SyrarenButton(
        text,
        modifier,
        enabled = enabled,
        backgroundColor = Color.Transparent,
        contentColor = contentColor,
        textColor = textColor,
        border = null,
        onClick = { onClick() },
    )
}
