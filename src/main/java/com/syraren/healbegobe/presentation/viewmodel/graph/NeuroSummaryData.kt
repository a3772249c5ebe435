/*
 * Neuro summary giving a duration share per GsrActivityLevel, plus an optional maximum-tension
 * time range.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.GsrActivityLevel

data class NeuroSummaryData(
    val levels: Map<GsrActivityLevel, PercentedDuration>,
    val maxTensionPeriod: LongRange?
) : NeuroSummaryInfo
