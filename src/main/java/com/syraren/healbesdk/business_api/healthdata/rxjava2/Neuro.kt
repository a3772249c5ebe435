/*
 * Declares the RxJava2 view of neuro-activity data: the last timestamp, per-day data lists and
 * summaries, and the latest record, each as a Flowable stream.
 */
package com.syraren.healbesdk.business_api.healthdata.rxjava2

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary

import io.reactivex.Flowable

interface Neuro {
    fun observeLastTimestamp(): Flowable<Long>

    fun observeNeuroData(day: Int): Flowable<List<NeuroData>>

    fun observeNeuroSummary(day: Int): Flowable<Container<NeuroSummary>>

    fun observeLastNeuroData(): Flowable<NeuroData>
}
