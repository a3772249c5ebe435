/*
 * Declares a coroutine Flow read API for neuro activity data, with streams for the newest values
 * and streams selected by an integer source.
 */
package com.syraren.healbesdk.business_api.healthdata.flow

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import kotlinx.coroutines.flow.Flow

interface NeuroDataFlow {
    fun observeLastNeuroData(): Flow<NeuroData>
    fun observeLastTimestamp(): Flow<Long>
    /**
     * Each stream emits a whole list rather than single readings.
     */
    fun observeNeuroData(source: Int): Flow<List<NeuroData>>
    fun observeNeuroSummary(source: Int): Flow<Container<NeuroSummary>>
}
