/*
 * Draws the routine-activity row of the energy breakdown. It is a composable lambda that passes
 * EnergyListItem a coffee icon, the secondary purple color, the routine label, the routine minutes
 * and the routine kilocalories from the held EnergySummary, at 16sp.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Coffee
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary

private class ActivitiesRoutineItem(
    private val es: EnergySummary
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        EnergyListItem(
            rememberVectorPainter(Icons.Rounded.Coffee),
            colorResource(R.color.secondary_purple),
            false,
            -es.routineKcal,
            stringResource(R.string.routine),
            es.routineMins,
            fontSize = 16.sp
        )
    }
}
