/*
 * Synchronizes weight records between the SDK's health data store and Google Fit. Deletions and
 * uploads are driven by lastUpdate watermarks kept in GFStorage: deletedRecords and updatedRecords
 * read records past the stored watermark, and the matching save*Progress methods advance it to the
 * largest lastUpdate processed. Downloads start from a time derived from the newest stored Google
 * Fit weight. The fetched points become weights, out-of-range values are dropped, and only values
 * not already stored at the same timestamp are saved.
 */
package com.syraren.googlefit.tasks

import android.content.Context

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field.FIELD_WEIGHT
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.syraren.googlefit.data.internal.GFRange
import com.syraren.googlefit.data.GFWeight
import com.syraren.googlefit.storage.GFStorage
import com.syraren.googlefit.tasks.base.GFDataPointFullTask
import com.syraren.googlefit.tasks.base.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.googlefit.tasks.base.TYPE_WEIGHT
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.tools.ValidatorTool
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.Source.GOOGLE_FIT

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.functions.BiFunction

import java.math.BigDecimal
import java.math.RoundingMode

object GFWeightFullTask : GFDataPointFullTask<List<HDWeight>>(TYPE_WEIGHT) {

    override fun deletedRecords(storage: GFStorage): Single<List<HDWeight>> {
        // The watermark plus one is passed so the read starts past the last lastUpdate whose
        // deletion progress was saved.
        return SyrarenSdk.get().HEALTH_DATA.getDeletedWeights(storage.weightLastUpdatedDeleted + 1, true)
    }

    override fun deletingMapper(data: List<HDWeight>) =
            data.map { GFRange(it.measurementTime, it.measurementTime + 1) }

    override fun saveDeletingProgress(storage: GFStorage, data: List<HDWeight>) =
            Completable.fromAction {
                // Takes the largest non-null lastUpdate; an empty list or one with only null
                // values leaves the deletion watermark unchanged.
                data.mapNotNull { it.lastUpdate }
                        .maxOrNull()
                        ?.let { storage.weightLastUpdatedDeleted = it }
            }

    override fun lastSyncedTimestamp(): Single<Long> {
        // Integer division by 1000 drops the remainder and the +1 moves past it, e.g. 5500 becomes
        // 5 then 6; any result of 0 or below is raised to 1.
        return SyrarenSdk.get().HEALTH_DATA.getWeightLastUpdatedTimestamp(GOOGLE_FIT)
            .map { it / 1000 + 1 }
            .map { Math.max(1, it) }
    }

    override fun createReadDataRequest(dataSource: DataSource, startTime: Long, endTime: Long, limit: Int)
            : DataReadRequest {
        // The request selects by data type over the time range, not by the given source, with
        // server queries enabled and at most limit points returned.
        return DataReadRequest.Builder()
                .read(dataType)
                .setLimit(limit)
                .enableServerQueries()
                .setTimeRange(startTime, endTime, GF_SYNC_DEFAULT_TIME_UNIT)
                .build()
    }

    override fun getDataPoints(dataSource: DataSource, response: DataReadResponse)
            : List<DataPoint> {
        return response.getDataSet(dataType)
                .dataPoints
    }

    override fun downloadingMapper(list: List<DataPoint>): List<HDWeight> {
        // The float field value is widened to double; the destructured second component of each
        // GFWeight is its weight, and points outside WEIGHT_EDGES are discarded.
        return list.map { GFWeight(it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT), it.getValue(FIELD_WEIGHT).asFloat().toDouble(), GOOGLE_FIT) }
                .filter { (_, weight) ->
                    ValidatorTool.isNumberInEdges(weight, ValidatorTool.WEIGHT_EDGES)
                }
    }

    override fun saveDownloadedData(data: List<HDWeight>, scheduler: Scheduler): Completable {
        // Deferring and subscribing on the given scheduler runs the whole comparison and save on
        // that scheduler.
        return Single.defer {
            Single.just(data)
        }
                .subscribeOn(scheduler)
                .flatMapCompletable { newWeights ->
                    newWeights
                            .sortedBy {
                                it.measurementTime
                            }
                            .let { sortedNewWeights ->
                                if (sortedNewWeights.isEmpty())
                                    // An empty batch completes at once, so no stored-weight query
                                    // is made with missing bounds.
                                    return@flatMapCompletable Completable.complete()

                                val healthData = SyrarenSdk.get().HEALTH_DATA
                                // Stored weights are fetched for the batch's earliest to latest
                                // measurement time and grouped by timestamp, as are the new ones.
                                // A new weight is kept unless a stored weight at the same
                                // timestamp has an equal value at float precision, so 70.0 and
                                // 70.00000001 count as the same. An empty result is filtered out,
                                // and nothing is added.
                                healthData.getNonDeletedWeights(
                                                sortedNewWeights.minBy { it.measurementTime }!!.measurementTime,
                                                sortedNewWeights.maxBy { it.measurementTime }!!.measurementTime,
                                                GOOGLE_FIT,
                                                true
                                        )
                                        .map { it.groupBy { it.measurementTime } }
                                        .zipWith(
                                                Single.just(sortedNewWeights.groupBy { it.measurementTime }),
                                                // drop new weights already stored with the same value at the same time
                                                BiFunction<Map<Long, List<HDWeight>>, Map<Long, List<HDWeight>>, List<HDWeight>> { db, new ->
                                                    new
                                                            .flatMap { (timestamp, weights) ->
                                                                db[timestamp]?.let { foundWeights ->
                                                                    weights.filter { weightFromNew->
                                                                        foundWeights.none { weightFromDb ->
                                                                            weightFromDb.weight.toFloat() == weightFromNew.weight.toFloat()
                                                                        }
                                                                    }
                                                                } ?: weights
                                                            }
                                                            .sortedBy { it.measurementTime }
                                                }
                                                )
                                        .observeOn(scheduler)
                                        .filter { it.isNotEmpty() }
                                        .flatMapCompletable { toAddWeights ->
                                            SyrarenSdk.get().HEALTH_DATA.addWeightWithSkip(toAddWeights.map {
                                                // Values are rounded to two decimals half-even
                                                // before saving, e.g. 72.3461 is stored as 72.35.
                                                GFWeight(it.measurementTime, BigDecimal(it.weight)
                                                        .setScale(2, RoundingMode.HALF_EVEN)
                                                        .toDouble(), GOOGLE_FIT)
                                            })
                                        }
                            }

                }
    }

    override fun updatedRecords(storage: GFStorage): Single<List<HDWeight>> {
        // Reads Google Fit weights updated after the upload watermark, which is tracked separately
        // from the deletion watermark.
        return SyrarenSdk.get().HEALTH_DATA
                .getUpdatedWeights(storage.weightLastUpdatedUploaded + 1, GOOGLE_FIT, true)
    }

    /**
     * Start and end time are both the measurement time, so each uploaded point is a single instant
     * carrying the weight as a float.
     */
    override fun uploadingMapper(context: Context, data: List<HDWeight>) =
        floatPointMapper(
            createDataSource(context),
            FIELD_WEIGHT,
            { weight: HDWeight -> weight.measurementTime },
            { weight: HDWeight -> weight.measurementTime },
            { weight: HDWeight -> weight.weight.toFloat() }
        ).let { createDatapoint ->
            data.map(createDatapoint)
        }

    override fun saveUploadingProgress(storage: GFStorage, data: List<HDWeight>) =
            Completable.fromAction {
                // Advances the upload watermark to the largest non-null lastUpdate; without any
                // such value it stays as it was.
                data.mapNotNull { it.lastUpdate }
                        .maxOrNull()
                        ?.let {
                            storage.weightLastUpdatedUploaded = it
                        }
            }
}
