/*
 * Two composables for weight screens. One formats a weight and styles its space-separated tokens
 * differently from one another. The other draws a padded card header, with an optional divider
 * above it.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.widgets

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp

import com.syraren.healbegobe.ui.graph.compose.common.components.CardHeaderText
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbegobe.ui.common.formatter.weightString

@Composable
fun WeightValueText(
    value: Double,
    units: WeightUnits,
    isProgress: Boolean = false
) {
    // Splitting on single spaces decides the styling. A result shaped like "<number> <unit>"
    // yields two parts: index 0 gets body1 and index 1 gets subtitle1.
    val parts = weightString(
        context = LocalContext.current,
        weight = value,
        wu = units
    ).split(" ")
    Text(
        text = buildAnnotatedString {
            // The plus sign appears only for progress values strictly above zero. A zero or
            // negative value gets no prefix here.
            if (isProgress && value > 0.0) append("+")
            // Numbers and unit labels alternate and get different styles
            parts.forEachIndexed { i, str ->
                if (i % 2 == 0) {
                    withStyle(MaterialTheme.typography.body1.toSpanStyle()) { append(str) }
                } else {
                    withStyle(MaterialTheme.typography.subtitle1.toSpanStyle()) { append(str) }
                }
                // The space separator is added between tokens but not after the last one, so no
                // trailing space is left.
                if (i != parts.size - 1) append(" ")
            }
        }
    )
}

@Composable
fun WeightHistoryHeader(
    text: String,
    isShowDivider: Boolean
) {

    // When requested, the divider is emitted before the header text, with 8dp of top padding.
    if (isShowDivider) Divider(
        modifier = Modifier.padding(
            top = 8.dp
        )
    )

    CardHeaderText(
        modifier = Modifier.padding(
            start = 16.dp,
            top = 20.dp,
            end = 16.dp,
            bottom = 10.dp
        ),
        text = text
    )
}
