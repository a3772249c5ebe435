/*
 * Compose pieces for card screens: SyrarenCard shows or hides an elevated card with animation and,
 * when given a title, draws an uppercase header (via CardHeaderText) with an optional
 * right-aligned value above the caller's content. CardItem lays out one row for such content: a
 * leading slot, a title with optional description, a right-aligned trailing slot, and an inset or
 * full-width divider.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.ui.theme.Black30

/**
 * Passing any modifier replaces the default fill-width and 8dp bottom spacing. The header row
 * appears only when title is neither null nor empty, so titleValue is never shown without a title.
 */
@Composable
fun SyrarenCard(
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 8.dp),
    title: String? = null,
    border: BorderStroke? = null,
    visible: Boolean = true,

    titleValue: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) = AnimatedVisibility(visible) {
    Card(
        modifier = modifier,
        border = border,
        elevation = 4.dp,
    ) {
        Column() {
            if (!title.isNullOrEmpty()) {
                Row(
                    Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 12.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {


                    // Both header columns align by baseline, so the title and the value's first
                    // text line share a baseline even at different font sizes.
                    Column(modifier = Modifier
                        .alignByBaseline()
                    ) {
                        CardHeaderText(text = title)
                    }
                    if (titleValue != null) {
                        // fillMaxWidth takes the width left after the title column, and End
                        // alignment pushes titleValue to the right edge.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .alignByBaseline(),
                            horizontalAlignment = Alignment.End,
                        ) {
                            titleValue()
                        }
                    }
                }
            }
            content()
        }
    }
}

@Composable
fun CardHeaderText(modifier: Modifier = Modifier, text: String) {
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = Black30,
        style = MaterialTheme.typography.body2.copy(fontWeight = FontWeight.W500)
    )
}

@Composable
fun CardItem(
    modifier: Modifier = Modifier,
    isShowDivider: Boolean = true,
    isFullWidthDivider: Boolean = false,
    dividerPadding: Dp = 16.dp,
    title: String,
    desc: String? = null,
    descContent: @Composable (() -> Unit)? = null,
    contentEndModifier: Modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
    contentStart: @Composable RowScope.() -> Unit = {},
    contentEnd: @Composable () -> Unit = {}
) {
    // IntrinsicSize.Max sets the row height to its tallest child's intrinsic height, so a
    // contentStart child using fillMaxHeight spans the whole row.
    Row(
        modifier = modifier.height(IntrinsicSize.Max),
        verticalAlignment = Alignment.CenterVertically
    ) {
        contentStart()
        Column {
            Row(
                modifier = contentEndModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = title,
                        style = MaterialTheme.typography.subtitle1
                    )
                    desc?.let {
                        Text(
                            text = it,
                            modifier = Modifier.padding(top = 4.dp),
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                    descContent?.let { it() }
                }
                // Filling the remaining width with End alignment keeps contentEnd right-aligned
                // however long the title is.
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.End) {
                    contentEnd()
                }
            }
            // The inset divider sits under the text column only, starting dividerPadding (16dp by
            // default) in from it, so it never runs under contentStart.
            if(isShowDivider && !isFullWidthDivider){
                Divider(modifier = Modifier.padding(start = dividerPadding))
            }
        }
    }
    // This divider is emitted after the Row into the caller's layout, so it lies below the item
    // only when CardItem is placed in a Column.
    if(isShowDivider && isFullWidthDivider){
        Divider()
    }
}
