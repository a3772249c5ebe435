/*
 * Wraps one day's data as a no-argument check that reports whether every neuro entry is still
 * calculating.
 */
package com.syraren.healbegobe.ui.graph.compose.neuroactivity.screens

import com.syraren.healbegobe.presentation.viewmodel.graph.NeuroDayViewData

internal class AllNeuroDataCalculating(
    private val dayData: NeuroDayViewData
) : () -> Boolean {

    override fun invoke(): Boolean {
        // An empty neuroData list also gives true.
        return dayData.neuroData.all { it.calculating }
    }

}
