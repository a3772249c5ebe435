/*
 * Draws the sedentary row of the energy breakdown from the sitting fields of the EnergySummary. It
 * is the only activity row whose icon comes from a drawable resource through painterResource
 * rather than from a remembered vector painter.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary

private class ActivitiesSittingItem(
    private val es: EnergySummary
) : @Composable (AnimatedVisibilityScope) -> Unit {

    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        EnergyListItem(
            painterResource(R.drawable.icon_sedentary_activity),
            colorResource(R.color.secondary_purple),
            false,
            -es.sittingKcal,
            stringResource(R.string.sedentary),
            es.sittingMins,
            fontSize = 16.sp
        )
    }
}
