/*
 * Exposes short-summary download and event upload as RxJava 2 Singles that run in a coroutine on
 * the given dispatcher once subscribed.
 */
package com.syraren.healbesdk.serverApi.rxjava2

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.DataService
import com.syraren.healbesdk.serverApi.periodicData.LoadResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork

import io.reactivex.Single

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.rx2.rxSingle

/**
 * Filters default to null and pass through unchanged. The dispatcher has no default, so a call
 * that skips filters must name it, as in loadShortSummary(limit = 10, dispatcher = io).
 */
fun DataService.loadShortSummary(
    from: Long? = null,
    fromTime: Long? = null,
    toTime: Long? = null,
    limit: Long? = null,
    sensorId: String? = null, dispatcher: CoroutineDispatcher
): Single<LoadResponse<ShortSummaryNetwork>> = rxSingle(dispatcher) { downloadShortSummaries(from, fromTime, toTime, limit, sensorId) }

fun DataService.uploadEvents(data: List<EventNetwork>, dispatcher: CoroutineDispatcher): Single<StatusResponse> = rxSingle(dispatcher) { uploadEvents(data) }
