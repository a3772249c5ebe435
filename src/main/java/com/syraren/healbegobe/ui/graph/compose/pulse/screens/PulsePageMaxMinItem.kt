/*
 * Renders the maximum and minimum pulse list item by passing the whole day's data to
 * MaxAndMinPulse.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData

class PulsePageMaxMinItem(
    private val thisDay: HeartDayViewData
) {

    @Composable
    fun LazyItemScope.Content() {
        MaxAndMinPulse(thisDay)
    }

}
