/*
 * Adapts a coroutine-based NeuroDataFlow to the RxJava2 Neuro interface by converting each
 * returned Flow with asFlowable, adding no logic of its own.
 */
package com.syraren.healbesdk.business_api.healthdata.rxjava2

import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroData
import com.syraren.healbesdk.business_api.healthdata.data.neuroactivity.NeuroSummary
import com.syraren.healbesdk.business_api.healthdata.flow.NeuroDataFlow

import io.reactivex.Flowable

import kotlinx.coroutines.rx2.asFlowable

class NeuroImplementation(
    private val neuroDataFlow: NeuroDataFlow
) : Neuro {

    /**
     * asFlowable gives a cold Flowable: each subscription starts its own collection of the
     * underlying flow, and cancelling the subscription cancels that collection.
     */
    override fun observeLastTimestamp(): Flowable<Long> =
        neuroDataFlow.observeLastTimestamp().asFlowable()

    override fun observeNeuroData(day: Int): Flowable<List<NeuroData>> =
        neuroDataFlow.observeNeuroData(day).asFlowable()

    override fun observeNeuroSummary(day: Int): Flowable<Container<NeuroSummary>> =
        neuroDataFlow.observeNeuroSummary(day).asFlowable()

    override fun observeLastNeuroData(): Flowable<NeuroData> =
        neuroDataFlow.observeLastNeuroData().asFlowable()
}
