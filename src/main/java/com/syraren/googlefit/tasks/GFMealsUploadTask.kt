/*
 * Uploads finalized meal records to Google Fit history. sync builds a GFDataPointsUploader and
 * hands it three functions: one fetches the meals, one fills each data point's fields, and one
 * takes each meal's end timestamp. The fetch first reads the last meal timestamp already stored in
 * Google Fit, then asks the SDK for finalized meals from that point. Upload errors are logged and
 * swallowed, so the returned Completable never signals failure.
 */
package com.syraren.googlefit.tasks

import android.content.Context
import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.DataWithoutSourceUploadingUtils
import com.syraren.googlefit.util.TYPE_MEALS
import com.syraren.googlefit.util.TasksUtils
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.energy.MealData
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Scheduler
import io.reactivex.Single
import timber.log.Timber
import java.util.concurrent.Executor

internal class GFMealsUploadTask constructor(
        context: Context,
        private val historyClient: HistoryClient = TasksUtils.getHistoryClient(context)
) {

    /**
     * Built once per task instance, so every sync by this instance writes through the same meals
     * data source.
     */
    private val dataSource = TasksUtils.createDataSource(context, TYPE_MEALS)

    internal fun sync(executor: Executor, scheduler: Scheduler): Completable {
        // Deferring creates a new uploader, and runs a new last-timestamp query, on each
        // subscription rather than when sync is called.
        return Completable.defer {
            GFDataPointsUploader<MealData>(executor, historyClient)
                    .upload(
                            TYPE_MEALS,
                            dataSource,
                            getDataFunction(executor, scheduler, historyClient),
                            setFieldsFunction(),
                            { meal: MealData -> meal.timestampEnd }
                    )
        }.subscribeOn(scheduler)
                .doOnError {
                    // Logged here, then turned into completion by onErrorComplete, so callers
                    // never see the error.
                    Timber.e(it)
                }
                .onErrorComplete()
    }

    // Finalized meals recorded after the last meal timestamp already stored in Google Fit
    private fun getDataFunction(executor: Executor, scheduler: Scheduler, client: HistoryClient): () -> Observable<MealData> {
        return {
            // first(listOf()) keeps only the first list the SDK publishes; if it completes without
            // one, the empty default gives no meals to upload.
            Single
                    .defer { DataWithoutSourceUploadingUtils.getLastTimestampFromGF(TYPE_MEALS, client, executor) }
                    .subscribeOn(scheduler)
                    .flatMapPublisher { fromTimestamp ->
                        SyrarenSdk.get().HEALTH_DATA.getFinalizedMealData(fromTimestamp)
                    }
                    .observeOn(scheduler)
                    .first(listOf())
                    .flattenAsObservable { it }
        }
    }

    private fun setFieldsFunction(): (DataPoint.Builder, MealData) -> DataPoint.Builder {
        // The meal type is always set to unknown; only the four nutrient totals come from the
        // meal.
        return { builder, data ->
            builder.setField(Field.FIELD_MEAL_TYPE, Field.MEAL_TYPE_UNKNOWN)
                    .setField(Field.FIELD_NUTRIENTS, mapOf(
                            Field.NUTRIENT_CALORIES to data.energyIn,
                            Field.NUTRIENT_PROTEIN to data.protein,
                            Field.NUTRIENT_TOTAL_CARBS to data.carbohydrates,
                            Field.NUTRIENT_TOTAL_FAT to data.fat
                    ))
        }
    }

}
