/*
 * Holds one day's health summaries, each wrapped in a Container that may be empty. With the
 * primary constructor's defaults, every part starts empty. The secondary constructor takes a
 * format version and keeps only the sleep summary and sleep recommendations when it is below 2.
 * isEmpty is computed once from the parts at construction.
 */
package com.syraren.healbesdk.business_api.healthdata.data

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartSummary
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepRecommendations
import com.syraren.healbesdk.business_api.healthdata.data.sleep.SleepSummary
import com.syraren.healbesdk.business_api.healthdata.data.stress.StressSummary
import com.syraren.healbesdk.business_api.healthdata.data.water.HydrationSummary

data class DaySummary(
    val energySummary: Container<EnergySummary> = Container.empty(),
    val heartSummary: Container<HeartSummary> = Container.empty(),
    val hydrationSummary: Container<HydrationSummary> = Container.empty(),
    val sleepSummary: Container<SleepSummary> = Container.empty(),
    val stressSummary: Container<StressSummary> = Container.empty(),
    val neuroSummary: Container<NeuroSummary> = Container.empty(),
    val sleepRecommendations: Container<SleepRecommendations> = Container.empty()
) {
    /**
     * Stored at construction, so copy() recomputes it. It ignores neuroSummary and
     * sleepRecommendations: a version-1 summary holding only sleep recommendations still reports
     * true.
     */
    val isEmpty: Boolean = energySummary.isEmpty
            && heartSummary.isEmpty
            && hydrationSummary.isEmpty
            && sleepSummary.isEmpty
            && stressSummary.isEmpty

    // Below version 2 only the sleep summary and sleep recommendations are kept; the rest is emptied.
    constructor(
        energySummary: Container<EnergySummary>,
        heartSummary: Container<HeartSummary>,
        hydrationSummary: Container<HydrationSummary>,
        sleepSummary: Container<SleepSummary>,
        stressSummary: Container<StressSummary>,
        neuroSummary: Container<NeuroSummary>,
        sleepRecommendations: Container<SleepRecommendations>,
        version: Int
    ) : this(
        if (version < 2) Container.empty() else energySummary,
        if (version < 2) Container.empty() else heartSummary,
        if (version < 2) Container.empty() else hydrationSummary,
        sleepSummary,
        if (version < 2) Container.empty() else stressSummary,
        if (version < 2) Container.empty() else neuroSummary,
        sleepRecommendations
    )
}
