/*
 * Uploads one Google Fit data type per subclass instance. sync first looks up the time of the last
 * stored record, then asks the subclass for local data newer than that, converts each item and
 * uploads the whole batch in one call. Subclasses supply the store lookups, the conversion and the
 * upload. The protected helpers build DataPoints, DataSets and a raw DataSource, taking the stream
 * name from the shared type-to-name map. Any failure is logged and turned into normal completion,
 * so callers never see sync fail.
 */
package com.syraren.googlefit.tasks.base

import android.content.Context

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.utils.dateutil.DateUtil.getCurrentTimestamp

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Callable
import java.util.concurrent.Executor

import timber.log.Timber

internal abstract class GFUploadTask<Type, InsertType, Data> protected constructor(val dataType: DataType) {

    init {
        // Recomputes the shared limit as the number of SDK groups in a week. With 15-minute groups
        // that is 1440 / 15 * 7 = 672, using integer division, and every new instance overwrites
        // it.
        GET_LAST_GROUP_RECORD_LIMIT = 24 * 60 / SyrarenSdk.get().groupMinutes * 7
    }

    fun sync(context: Context, executor: Executor): Completable {
        // Deferred so the last-record lookup starts only on subscription. toList gathers every
        // converted entry before upload runs once, and an empty source still calls upload with an
        // empty list.
        return Single.defer(Callable<Single<Long>>
        { lastSyncedRecordTimestamp(context.applicationContext, executor, dataType) })
            .flatMapObservable { dataToUpload(it) }
            .map { data -> convertToEntries(context.applicationContext, data) }
            .toList()
            .flatMapCompletable { data -> upload(context.applicationContext, executor, data) }
            .doOnError { Timber.e(it) }
            .onErrorComplete()
    }

    protected abstract fun upload(context: Context, executor: Executor, data: List<InsertType>): Completable

    protected abstract fun convertToEntries(context: Context, data: Data): InsertType

    /**
     * By default the query runs from startDate up to the current moment.
     */
    protected abstract fun getLastEntry(context: Context, executor: Executor, dataType: DataType, timeStart: Long = startDate, timeEnd: Long = getCurrentTimestamp()): Single<Long>

    protected abstract fun ensureHasRecords(context: Context, executor: Executor, dataType: DataType): Single<Boolean>

    protected abstract fun dataToUpload(from: Long): Observable<Data>

    private fun lastSyncedRecordTimestamp(context: Context, executor: Executor, type: DataType): Single<Long> {
        // With no stored records the start point is 0, so dataToUpload receives everything from
        // time 0. observeOn moves the follow-up lookup onto the IO scheduler.
        return ensureHasRecords(context, executor, type)
            .observeOn(Schedulers.io())
            .flatMap { hasRecords ->
                if (hasRecords) {
                    return@flatMap getLastEntry(context, executor, type)
                } else {
                    return@flatMap Single.just(0L)
                }
            }
    }

    protected fun intPointMapper(context: Context, type: DataType, field: Field, timeStart: Long, timeEnd: Long, value: Int): DataPoint {
        return convert(context, type, timeStart, timeEnd).setField(field, value).build()
    }

    protected fun floatPointMapper(context: Context, type: DataType, field: Field, timeStart: Long, timeEnd: Long, value: Float): DataPoint {
        return convert(context, type, timeStart, timeEnd).setField(field, value).build()
    }

    private fun convert(context: Context, type: DataType, timeStart: Long, timeEnd: Long): DataPoint.Builder {
        // Both interval endpoints are read in GF_SYNC_DEFAULT_TIME_UNIT, so callers must pass
        // times in that unit.
        return DataPoint.builder(createDataSource(context, type))
            .setTimeInterval(timeStart, timeEnd, GF_SYNC_DEFAULT_TIME_UNIT)
    }

    protected fun createDataSet(context: Context, type: DataType): DataSet {
        return DataSet.create(createDataSource(context, type))
    }

    protected fun createDataSetBuilder(context: Context, type: DataType): DataSet.Builder {
        return DataSet.builder(createDataSource(context, type))
    }

    protected fun createDataSource(context: Context, type: DataType): DataSource {
        return DataSource.Builder()
            .setDataType(type)
            .setStreamName(typeMap[type])
            .setAppPackageName(context.packageName)
            .setType(DataSource.TYPE_RAW)
            .build()
    }

    /**
     * Returns "none" for types outside UPLOAD_TYPES, such as TYPE_WEIGHT.
     */
    fun nameFor(type: DataType): String {
        return typeMap[type] ?: "none"
    }

    companion object {
        /**
         * The stream name is "syraren_" plus the data type name.
         */
        private val typeMap = UPLOAD_TYPES.associateWith { "syraren_${it.name}" }
    }

}
