/*
 * Converts one step sample into a Google Fit `DataPoint` stamped at a single instant, the sample's
 * end time, rather than the start–end interval built by `GFStepsUploadTask`.
 */
package com.syraren.googlefit.tasks

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.healbesdk.business_api.healthdata.data.StepsData

import io.reactivex.functions.Function

internal class StepsPointMapper(private val uploader: GFDataPointsUploader<*>, private val dataSource: DataSource) : Function<Any, DataPoint> {

    /**
     * `sample` arrives as `Any` and is cast to `StepsData`, so any other type throws
     * `ClassCastException` here.
     */
    override fun apply(sample: Any): DataPoint {
        return DataPoint.builder(dataSource)
            .setField(Field.FIELD_STEPS, (sample as StepsData).steps)
            .setTimestamp(sample.timestampEnd, GF_SYNC_DEFAULT_TIME_UNIT)
            .build()
    }
}
