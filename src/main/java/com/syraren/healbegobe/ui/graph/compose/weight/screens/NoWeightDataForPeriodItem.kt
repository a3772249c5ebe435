/*
 * Supplies a lazy-list item telling the user that no weight data exists for the chosen period.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R

/**
 * The bottom padding of 25dp is larger than the 10dp top, so this item sits closer to what comes
 * before it. The text uses subtitle2 from the current MaterialTheme.
 */
val noWeightDataForPeriodItem: @Composable LazyItemScope.() -> Unit = {
    Text(
        modifier = Modifier.padding(
            start = 18.dp,
            end = 18.dp,
            top = 10.dp,
            bottom = 25.dp
        ),
        text = stringResource(id = R.string.no_weight_data_for_period),
        style = MaterialTheme.typography.subtitle2
    )
}
