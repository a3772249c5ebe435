/*
 * Draws the walking row of the energy breakdown. It is a composable lambda that passes
 * EnergyListItem a walking-figure vector icon, the secondary purple color, the walking label, the
 * walking minutes and the negated walking kilocalories from the EnergySummary, at 16sp.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DirectionsWalk
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary

private class ActivitiesWalkingItem(
    private val es: EnergySummary
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        EnergyListItem(
            rememberVectorPainter(Icons.Rounded.DirectionsWalk),
            colorResource(R.color.secondary_purple),
            true,
            -es.walkingKcal,
            stringResource(R.string.walking),
            es.walkingMins,
            fontSize = 16.sp
        )
    }
}
