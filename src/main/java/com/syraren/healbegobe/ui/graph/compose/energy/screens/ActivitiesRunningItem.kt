/*
 * Draws the running row of the energy breakdown. It is a composable lambda over an
 * AnimatedVisibilityScope that passes EnergyListItem a running-figure vector icon, the secondary
 * purple color, the running label, the running minutes and the negated running kilocalories from
 * the EnergySummary.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsRun
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary

private class ActivitiesRunningItem(
    private val es: EnergySummary
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        EnergyListItem(
            rememberVectorPainter(Icons.Rounded.DirectionsRun),
            colorResource(R.color.secondary_purple),
            true,
            -es.runningKcal,
            stringResource(R.string.running),
            es.runningMins,
            fontSize = 16.sp
        )
    }
}
