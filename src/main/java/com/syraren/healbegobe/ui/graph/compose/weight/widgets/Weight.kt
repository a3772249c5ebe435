/*
 * Renders parts of the weight screen in Compose: a card banner with an optional image, a title and
 * an optional description, plus a trend image and a popup menu for each history entry.
 * WeightHistoryItemIcon asks getWeightDiffIcRes for an up or down drawable based on the sign of
 * the entry's diff, and shows an empty spacer when there is none. WeightHistoryItemMenu passes the
 * entry to the onEdit and onDelete callbacks supplied by the caller.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.widgets

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.Weight
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenPopupMenu
import com.syraren.healbesdk.models.healthdata.Source

@Composable
fun WeightBanner(
    modifier: Modifier = Modifier,
    icon: Int? = null,
    title: String,
    desc: String? = null
) {
    // The caller's modifier is applied to the inner Row, not to the card itself.
    SyrarenCard {
        // IntrinsicSize.Max makes the row as tall as its tallest child's maximum intrinsic height,
        // so the image and the text column share one height.
        Row(
            modifier = modifier
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null icon simply omits the image, leaving the text padded 16 dp from the card's
            // edge.
            if (icon != null) {
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp)
                )
            }
            Row(
                modifier = Modifier.padding(16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(title, style = MaterialTheme.typography.h6)
                    if (desc != null) {
                        Text(
                            desc,
                            modifier = Modifier.padding(top = 4.dp),
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun WeightHistoryItemIcon(
    weight: Weight
) {
    val weightDiffIcRes = getWeightDiffIcRes(weight)
    // With no diff direction, an empty Spacer padded 18 dp on every side fills a 36 by 36 dp
    // block, so the row keeps a gap where the icon would be.
    if (weightDiffIcRes == null) {
        Spacer(Modifier.padding(18.dp))
    } else {
        Image(
            painter = painterResource(weightDiffIcRes),
            contentDescription = null,
            modifier = Modifier.padding(start = 16.dp)
        )
    }
}

@Composable
fun WeightHistoryItemMenu(
    weight: Weight,
    onEdit: (Weight) -> Unit,
    onDelete: (Weight) -> Unit
) {
    // Only entries whose source is SYRAREN offer Edit; entries from any other source can only be
    // deleted.
    if (weight.source == Source.SYRAREN) {
        // Labels and callbacks are listed in the same order, Edit then Delete.
        SyrarenPopupMenu(
            menuItems = listOf(
                stringResource(R.string.edit),
                stringResource(R.string.delete)
            ),
            onClickCallbacks = listOf({ onEdit(weight) }, { onDelete(weight) })
        )
    } else {
        SyrarenPopupMenu(
            menuItems = listOf(stringResource(R.string.delete)),
            onClickCallbacks = listOf({ onDelete(weight) })
        )
    }
}

@DrawableRes
private fun getWeightDiffIcRes(weight: Weight): Int? {
    // The sign of the value returned by setDoublePrecision picks the image: a positive result
    // gives ic_weight_up, a negative one gives ic_weight_down, and zero gives null.
    return when {
        with(FloatFormatter) { weight.diff.setDoublePrecision() } > 0 -> R.drawable.ic_weight_up
        with(FloatFormatter) { weight.diff.setDoublePrecision() } < 0 -> R.drawable.ic_weight_down
        else -> null
    }
}
