/*
 * Draws one total row for all activity energy. It sums the four activity kilocalorie fields of the
 * EnergySummary, negates the total and labels it with the activities string.
 */
package com.syraren.healbegobe.ui.graph.compose.energy.screens

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.syraren.healbegobe.R
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary

private class BurnedActivitiesItem(
    private val es: EnergySummary
) : @Composable (AnimatedVisibilityScope) -> Unit {

    /**
     * If walking is 30, running is 50, sitting is 20 and routine is 10, the row gets
     * -(30+50+20+10) = -110, the sum of the four rows drawn by the activity item classes.
     */
    @Composable
    override fun invoke(scope: AnimatedVisibilityScope) {
        // Icon, color, highlight flag and minutes keep their defaults
        EnergyListItem(
            kcalValue = -(es.walkingKcal + es.runningKcal + es.sittingKcal + es.routineKcal),
            title = stringResource(R.string.activities),
            fontSize = 16.sp
        )
    }
}
