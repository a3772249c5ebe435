/*
 * Converts one SDK sample into a Google Fit BPM data point that spans the sample's start-to-end
 * interval, rather than a single instant. It is an RxJava Function, so it can be passed straight
 * into a map step.
 */
package com.syraren.googlefit.tasks

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData
import io.reactivex.functions.Function

class PulseTimeIntervalMapper<T, R>(
    private val uploader: GFDataPointsUploader<T>,
    private val dataSource: DataSource,

) : Function<SampleData, DataPoint> {

    /**
     * The cast to HeartData throws ClassCastException for any other SampleData subtype.
     */
    override fun apply(it: SampleData): DataPoint {
        return DataPoint.builder(dataSource)
            .setTimeInterval(
                it.timestampStart,
                it.timestampEnd,
                GF_SYNC_DEFAULT_TIME_UNIT
            )
            .setField(Field.FIELD_BPM, (it as HeartData).heartRate.toFloat())
            .build()
    }
}
