/*
 * Shows a card of blood pressure readings with a header that may also offer to start a new
 * measurement. BloodPressure works out once whether a measurement is available and passes that
 * flag to the header, which uses it to pick its title, its click handling and whether the
 * test-mode caption is shown. Each reading in BloodPressureData is drawn by BloodPressureListItem
 * in list order. The card is left out entirely when there are no readings and no measurement is
 * available.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.graph.BloodPressureData
import com.syraren.healbegobe.ui.graph.compose.common.components.SyrarenCard
import com.syraren.healbegobe.ui.theme.Black60
import com.syraren.healbesdk.business_api.healthdata.data.heart.BloodPressure
import java.util.Locale
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbesdk.utils.dateutil.getDate

@Composable
fun BloodPressure(
  data: BloodPressureData,
  daysBack: Int,
  onPressureClicked: () -> Unit,
) {
  // Computed once here so the card's visibility check and the header both use the same value.
  val measureAvailable = measureIsAvailable(data, daysBack)
  // With an empty list and no measurement available, nothing is emitted, not even an empty card.
  if (data.bloodPressures.isNotEmpty() || measureAvailable) {
    SyrarenCard(modifier = Modifier
      .fillMaxWidth()
      .padding(top = 8.dp)) {
      // The header is drawn even when the list is empty, so a card with no readings still offers
      // the measurement entry.
      BloodPressureHeader(measureAvailable, onPressureClicked)
      // For three readings, the last index is 2 (size 3 minus 1), so items 0 and 1 get dividers
      // and item 2 does not.
      data.bloodPressures.forEachIndexed { index, pressure ->
        // no divider after the last element in the list
        BloodPressureListItem(
          bloodPressure = pressure,
          pulse = pressure.heartRate,
          divider = index != data.bloodPressures.size - 1
        )
      }
    }
  }
}

/**
 * The title, click target and caption all change together with measureAvailable, so they cannot
 * disagree.
 */
@Composable
private fun BloodPressureHeader(
  measureAvailable: Boolean,
  onPressureClicked: () -> Unit
) {
  // The click modifier comes before padding, so the padded area is part of the touch target.
  Column(
    modifier = Modifier
      .handleClickForMeasure(measureAvailable, onPressureClicked)
      .padding(16.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      Image(
        imageVector = ImageVector.vectorResource(R.drawable.ic_blood_pressure_red),
        contentDescription = null
      )
      val headerString = if (measureAvailable) {
        // Only the first character is upper-cased, using Locale.ROOT so the result does not depend
        // on the device locale.
        stringResource(R.string.measure).replaceFirstChar { it.uppercase(Locale.ROOT) }
      } else {
        stringResource(R.string.blood_pressure)
      }
      Text(
        text = headerString,
        modifier = Modifier.padding(start = 16.dp),
        style = MaterialTheme.typography.h6,
      )
    }
    // The caption animates in and out when measureAvailable changes, rather than appearing
    // abruptly.
    AnimatedVisibility(visible = measureAvailable, content = BloodPressureTextLabel)
  }
}

@Composable
fun BloodPressureListItem(bloodPressure: BloodPressure, pulse: Int?, divider: Boolean) {
  val context = LocalContext.current
  Column(
    modifier = Modifier
      .padding(bottom = 16.dp)
      .fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .padding(horizontal = 16.dp),
      horizontalArrangement = Arrangement.SpaceBetween,
      verticalAlignment = Alignment.Top
    ) {
      // alignByBaseline on both texts lines them up on their text baseline despite their different
      // styles, overriding the Row's Top alignment for these two children.
      Text(
        text = formatTime(context, getDate(bloodPressure.measurementTimestamp)),
        style = MaterialTheme.typography.subtitle1,
        modifier = Modifier.alignByBaseline()
      )
      PressureBoldText(
        bloodPressure.systolic, bloodPressure.diastolic,
        modifier = Modifier.alignByBaseline()
      )
    }
    // A null pulse drops the whole second line, so its padding and spacing disappear too.
    if (pulse != null) {
      Text(
        text = com.syraren.healbegobe.ui.common.formatter.pulse(context, pulse).toString(),
        style = MaterialTheme.typography.body2.copy(
          color = Black60
        ),
        modifier = Modifier.padding(
          start = 16.dp,
          top = 4.dp,
          end = 16.dp
        )
      )
    }
    if (divider) {
      Divider(modifier = Modifier.padding(start = 16.dp, top = 12.dp))
    }
  }
}

/**
 * True only when daysBack is 0 and isCountryJapan is false; for example, daysBack 1 always gives
 * false.
 */
private fun measureIsAvailable(
  data: BloodPressureData,
  daysBack: Int
) = daysBack == 0 && !data.isCountryJapan

// the header is clickable only while a measurement can be started
private fun Modifier.handleClickForMeasure(
  measureAvailable: Boolean,
  onPressureClicked: () -> Unit
): Modifier = if (measureAvailable) clickable(onClick = onPressureClicked) else this

// Test mode caption shown inside an AnimatedVisibility block
internal val BloodPressureTextLabel: @Composable AnimatedVisibilityScope.() -> Unit = {
  Text(
    text = stringResource(id = R.string.test_mode_pressure),
    modifier = Modifier.padding(top = 20.dp),
    style = MaterialTheme.typography.caption
  )
}
