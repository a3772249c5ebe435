/*
 * Wraps the Material slider so it keeps its own position in remembered state, seeded from
 * startValue, and applies the given thumb, track and tick colors. Each drag first updates that
 * state and then forwards the new value to onValueChange, so callers see every change without
 * having to pass the value back in.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.material.Slider
import androidx.compose.material.SliderDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.theme.PrimaryColor

@Composable
fun SyrarenSlider(
    modifier: Modifier = Modifier,
    startValue: Float = 0f,
    steps: Int = 0,
    valueRange: ClosedFloatingPointRange<Float> = 0f..1f,
    thumbColor: Color = PrimaryColor,
    inactiveTrackColor: Color = colorResource(R.color.perfume_purple),
    inactiveTickColor: Color = colorResource(R.color.perfume_purple),
    activeTrackColor: Color = PrimaryColor,
    activeTickColor: Color = PrimaryColor,
    onValueChange: (Float) -> Unit = {},
) {
    // Remembered without a key, so a different startValue passed on a later recomposition does not
    // move the slider; only user input changes it after the first composition.
    var sliderState by remember {
        mutableStateOf(startValue)
    }

    val colors = SliderDefaults.colors(
        thumbColor = thumbColor,
        activeTrackColor = activeTrackColor,
        inactiveTrackColor = inactiveTrackColor,
        activeTickColor = activeTickColor,
        inactiveTickColor = inactiveTickColor
    )

    Slider(
        value = sliderState,
        onValueChange = {
            sliderState = it
            onValueChange.invoke(it)
        },
        colors = colors,
        modifier = modifier,
        valueRange = valueRange,
        steps = steps,
    )
}
