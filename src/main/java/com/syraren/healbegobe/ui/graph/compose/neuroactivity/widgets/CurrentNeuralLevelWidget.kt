/*
 * Shows a card with the current neuro level from a NeuroData value. The card is hidden while the
 * data equals NeuroData.EMPTY. The left side shows an icon, a title and an optional trend line.
 * The right side shows a trend arrow and an info icon whose alert can open the neuro help page,
 * but only once calculation has finished and the trend is not STABLE.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.neuroDescStringRes
import com.syraren.healbegobe.ui.common.formatter.neuroStateStringRes
import com.syraren.healbegobe.ui.common.formatter.neuroTrendText
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.graph.compose.common.components.IconWithAlert
import com.syraren.healbegobe.ui.graph.compose.help.HelpActivityCompose
import com.syraren.healbegobe.ui.help.HelpPages
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbegobe.ui.theme.DarkBlue
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroTrend

@Composable
fun CurrentNeuroLevel(data: NeuroData) {
  // The card fades in and out as the data switches between EMPTY and real values, instead of
  // appearing or vanishing abruptly.
  AnimatedVisibility(data != NeuroData.EMPTY) {
    SyrarenCard {
      Row(
        Modifier
          .padding(horizontal = 16.dp, vertical = 12.dp)
          .fillMaxWidth(),
        Arrangement.SpaceBetween,
        Alignment.CenterVertically) {
        IconWithTitleRow(data)
        // While calculating, the end icons are left out of the composition entirely, with no
        // animation; they only animate once calculating is false.
        if(!data.calculating) EndIconsRow(data)
      }
    }
  }
}
@Composable
private fun IconWithTitleRow(data: NeuroData){
  Row(verticalAlignment = Alignment.CenterVertically) {
    NeuroIcon(neuroData = data)
    Column(Modifier.padding(start = 16.dp), Arrangement.Top, Alignment.Start) {
      // The current level is not used until calculation ends, so a generic title stands in for the
      // state title meanwhile.
      val titleText = if(data.calculating) {
        stringResource(R.string.neuro_title)
      } else {
        stringResource(neuroStateStringRes(data.currentGsrLevel))
      }
      Text(text = titleText, style = MaterialTheme.typography.body1.copy(color = DarkBlue))
      // The subtitle depends only on the trend, so a STABLE trend shows no "calculating..." line
      // even while calculating is true.
      AnimatedVisibility(visible = data.trend != NeuroTrend.STABLE) {
        val value = if(data.calculating) {
          // The calculating string is lowercased and three dots are appended.
          stringResource(R.string.calculating).lowercase() + "..."
        } else {
          neuroTrendText(LocalContext.current, data.trend)
        }
        Text(text = value, style = MaterialTheme.typography.body2.copy(color = Black60))
      }
    }
  }
}
@Composable
private fun EndIconsRow(data: NeuroData){
  // LocalContext is read here during composition, because the click lambda below runs outside
  // composition and cannot read it.
  val context = LocalContext.current
  AnimatedVisibility(visible = (data.trend != NeuroTrend.STABLE)) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Icon(painter = painterResource(id = R.drawable.ic_trend_arrow),
        contentDescription = null,
        modifier = Modifier
          .padding(end = 16.dp)
          .rotate(if (data.trend == NeuroTrend.GOES_DOWN)
            180f else 0f))
      // The alert title and body both follow currentGsrLevel, and its confirm button opens the
      // NEURO help page.
      IconWithAlert(
        iconRes = R.drawable.ic_info_outline,
        titleRes = neuroStateStringRes(data.currentGsrLevel),
        textRes = neuroDescStringRes(data.currentGsrLevel),
        confirmRes = R.string.bttn_learnmore,
        onConfirmClicked = {
          HelpActivityCompose.start(context, HelpPages.NEURO) })
    }
  }
}
