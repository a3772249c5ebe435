/*
 * Renders the blood-pressure list item for one day, giving the BloodPressure widget the day's
 * readings, the day offset and a tap callback.
 */
package com.syraren.healbegobe.ui.graph.compose.pulse.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.syraren.healbegobe.presentation.viewmodel.graph.HeartDayViewData
import com.syraren.healbegobe.ui.graph.compose.pulse.viewmodel.heart.HeartViewModel
import com.syraren.healbegobe.ui.graph.compose.pulse.widgets.BloodPressure

class PulsePageBloodPressureItem(
    private val thisDay: HeartDayViewData,
    private val daysBack: Int,
    private val viewModel: HeartViewModel
) {

    @Composable
    fun LazyItemScope.Content() {
        BloodPressure(
            thisDay.bloodPressureData,
            daysBack,
            remember(viewModel) {
                PulsePageBloodPressureClick(viewModel)
            }
        )
    }
}
