/*
 * Draws the basal-energy row from a Float kilocalorie value. The value is turned into a negative
 * whole number, and the other parameters keep their defaults.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R

private class BurnedBasalItem(
    private val basalKcal: Float
) : @Composable (AnimatedVisibilityScope) -> Unit {

    /**
     * toInt cuts off the fraction before negation, so a basalKcal of 1523.7 becomes 1523 and is
     * shown as -1523.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Icon, color, highlight flag and minutes keep their defaults
        EnergyListItem(
            kcalValue = -basalKcal.toInt(),
            title = stringResource(R.string.basal),
            fontSize = 16.sp
        )
    }
}
