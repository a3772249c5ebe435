/*
 * Converts each SampleData into a Google Fit DataPoint on a fixed data source. The calories field
 * is set from the sample's energyOut, and the timestamp is the sample's end time in
 * GF_SYNC_DEFAULT_TIME_UNIT.
 */
package com.syraren.googlefit.tasks

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.common.GFDataPointsUploader
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergyData

import io.reactivex.functions.Function

private class GFEnergyOutUploadTaskPointFunction<T : SampleData, R>(private val uploader: GFDataPointsUploader<T>,
                                                                           private val dataSource: DataSource)
    : Function<T, DataPoint> {

    /**
     * The cast requires every T to be an EnergyData, otherwise apply throws ClassCastException.
     * After the cast, smart-casting lets timestampEnd be read directly.
     */
    override fun apply(energyData: T) =
            DataPoint.builder(dataSource)
                    .setField(Field.FIELD_CALORIES, (energyData as EnergyData).energyOut)
                    .setTimestamp(energyData.timestampEnd, GF_SYNC_DEFAULT_TIME_UNIT)
                    .build()
}
