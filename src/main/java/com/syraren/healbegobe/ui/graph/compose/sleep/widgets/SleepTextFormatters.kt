/*
 * Renders an integer followed by a percent sign as one Text, so callers can style the number and
 * the sign separately. Both styles default to an empty SpanStyle.
 */
package com.syraren.healbegobe.ui.graph.compose.sleep.widgets

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

@Composable
fun PercentText(
    value: Int,
    valueSpanStyle: SpanStyle = SpanStyle(),
    percentSpanStyle: SpanStyle = SpanStyle()
) {
    val percentAnnotation = buildAnnotatedString {
        append(value.toString())
        addStyle(valueSpanStyle, 0, length)

        append("%")
        // length - 1 targets only the one-character "%". For value 42, the number span covers 0..2
        // and the percent span covers 2..3.
        addStyle(percentSpanStyle, length - 1, length)
    }

    Text(percentAnnotation)
}
