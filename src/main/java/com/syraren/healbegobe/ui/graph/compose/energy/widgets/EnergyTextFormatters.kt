/*
 * Builds display text for energy and distance values. KcalText shows a calorie count with its unit
 * as one styled Text, and distanceText returns a plain string. Both fill the value_and_units_short
 * resource with a number and a unit.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.widgets

import android.content.Context

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.EnergyFormatter
import com.syraren.healbegobe.ui.common.formatter.FloatFormatter
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbesdk.business_api.user.data.DistanceUnits
import com.syraren.healbegobe.ui.common.formatter.format
import com.syraren.healbegobe.ui.common.resourcehelper.unitsShort
import com.syraren.healbesdk.business_api.tools.convertTo

@Composable
fun KcalText(value: Int, modifier: Modifier = Modifier, fontSize: TextUnit = 18.sp) {
    val formattedCalories = EnergyFormatter.energyBalanceValue(value)
    val fullText = stringResource(R.string.value_and_units_short, formattedCalories, stringResource(R.string.kcal))

    val builder = AnnotatedString.Builder()
    builder.append(fullText)
    // Finds the number inside the localized string so that styles can be applied by index. If the
    // number is not found, the text is shown without any added style.
    val start = fullText.indexOf(formattedCalories)
    if (start >= 0) {
        // The prefix and suffix ranges stop one character short of the number. For a full text of
        // "250 kcal", start is 0 and end is 3, so no prefix is styled and "kcal" gets the 4..8
        // range.
        var end = formattedCalories.length + start
        if (start > 1) {
            builder.addStyle(MaterialTheme.typography.subtitle2.toSpanStyle(), 0, start - 1)
        }
        end = end.coerceAtMost(fullText.length)
        builder.addStyle(MaterialTheme.typography.body1.copy(fontSize = fontSize).toSpanStyle(), start, end)

        if (end + 1 < fullText.length) {
            builder.addStyle(MaterialTheme.typography.subtitle2.toSpanStyle(), end + 1, fullText.length)
        }
    }
    Text(text = builder.toAnnotatedString(), modifier = modifier)
}

fun distanceText(context: Context, distance: Int, distanceUnits: DistanceUnits): String {
    val converted = distance.toFloat().convertTo(distanceUnits)
    // Under 1000 in kilometer mode, the raw whole number is shown with the meter label, so 850
    // reads as "850". Any other case uses the converted value formatted by formatMaxN.
    val inMeters = distance < 1000 && distanceUnits == DistanceUnits.KM
    return context.string(R.string.value_and_units_short,
        if (inMeters) format(context, "%d", distance)
        else FloatFormatter.formatMaxN(converted),
        if (inMeters) unitsShort(context, DistanceUnits.M)
        else unitsShort(context, distanceUnits))
}
