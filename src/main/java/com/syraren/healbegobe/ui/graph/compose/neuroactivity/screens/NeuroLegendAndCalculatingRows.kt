/*
 * Builds two rows of caption-style content. The first is a legend of four colored swatches for the
 * neuroactivity levels, followed by their label. The second is a calibration icon with a
 * "calculating" hint. Both rows are emitted without a wrapping layout, so the caller's layout
 * decides whether they stack or sit side by side.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.graph.compose.neuroactivity.widgets.NeuroLegendIcon
import com.syraren.healbegobe.ui.theme.BlackPrimary87

/** Neuroactivity level legend followed by the "calculating" hint. */
internal object NeuroLegendAndCalculatingRows {
  @Composable
  operator fun invoke() {
    // The swatches run from calm through active and tension to overload, so the color order reads
    // as rising activity.
    Row(
      verticalAlignment = Alignment.CenterVertically
    ) {
      NeuroLegendIcon(modifier = Modifier
          .padding(
              end = 4.dp
          ), color = R.color.calm_neuro_orange)
      NeuroLegendIcon(modifier = Modifier
          .padding(
              end = 4.dp
          ), color = R.color.active_neuro_orange)
      NeuroLegendIcon(modifier = Modifier
          .padding(
              end = 4.dp
          ), color = R.color.tension_neuro_orange)
      // This swatch has no end padding because the label's 4dp start padding supplies the gap, so
      // every swatch-to-swatch and swatch-to-label spacing stays 4dp.
      NeuroLegendIcon(color = R.color.overload_neuro_orange)
      Text(text = stringResource(id = R.string.neuro_activity_level), modifier = Modifier
          .padding(
              start = 4.dp
          ), style = MaterialTheme.typography.caption.copy(color = BlackPrimary87))
    }
    // The 8dp start padding separates this row from the legend row when the two are laid out side
    // by side.
    Row(
      modifier = Modifier
          .padding(
              start = 8.dp
          ), verticalAlignment = Alignment.CenterVertically
    ) {
      Image(imageVector = ImageVector.vectorResource(id = R.drawable.ic_neuro_calibration), contentDescription = null)
      Text(text = stringResource(id = R.string.calculating), modifier = Modifier
          .padding(
              start = 5.dp
          ), style = MaterialTheme.typography.caption.copy(color = BlackPrimary87))
    }
  }
}
