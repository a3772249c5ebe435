/*
 * Supplies heart-rate records to the generic data-point upload base for the pulse type: how many
 * exist since a timestamp, the records themselves, and how one record becomes a Fit DataPoint.
 */
package com.syraren.googlefit.tasks

import android.content.Context

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.tasks.base.GFDataPointUploadTask
import com.syraren.googlefit.tasks.base.GfConstants
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.data.heart.HeartData

import io.reactivex.Observable
import io.reactivex.Single

internal object GFBpmUploadTask : GFDataPointUploadTask<HeartData>(GfConstants.TYPE_PULSE) {

    override fun getDataCount(from: Long): Single<Int> {
        return SyrarenSdk.get().HEALTH_DATA.getHeartDataCount(from)
    }

    override fun getData(from: Long): Observable<List<HeartData>> {
        return SyrarenSdk.get().HEALTH_DATA.getHeartData(from).toObservable()
    }

    override fun convertToEntries(context: Context, data: HeartData): DataPoint {
        // Each reading becomes one float point in FIELD_BPM that spans its start and end
        // timestamps and uses this task's pulse dataType.
        return floatPointMapper(
                context, dataType, Field.FIELD_BPM,
                data.timestampStart, data.timestampEnd,
                data.heartRate
        )
    }
}
