/*
 * Runs a three-phase Google Fit sync for one data type, which is deleting, then downloading, then
 * uploading, with each phase built from abstract hooks that subclasses supply. The Data type links
 * the phases, since storage reads, mappers and progress savers all pass it along. Each phase saves
 * its progress only after its Google Fit call completes. The helpers at the end build raw data
 * sources, data sets and float data points whose stream names come from FULL_TYPES.
 */
package com.syraren.googlefit.tasks.base

import android.content.Context

import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.syraren.googlefit.data.internal.GFRange
import com.syraren.googlefit.storage.GFStorage

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.Single

import timber.log.Timber

import java.util.concurrent.Executor

/**
 * Base class for typical sync tasks operating with {@link DataSet} as output for google fit
 * and with entries of type {Type} downloaded from google fit and mapped to {Data}
 */
abstract class GFFullTask<Type, InsertType, Data> protected constructor(
        /**
         * Google fit data Type
         */
        protected val dataType: DataType) {

    /**
     * Default google fit stream names: "syraren_" followed by the data type name
     */
    private val typeMap: Map<DataType, String> = FULL_TYPES.associateWith { "syraren_" + it.name }

    /**
     * Any type missing from FULL_TYPES gets the stream name "none", so all such types share that
     * one name.
     */
    private fun nameFor(dataType: DataType) = typeMap[dataType] ?: "none"

    /**
     * Each phase starts only after the one before it completes, and a failure stops the later
     * phases. The error is logged and then passed on to the subscriber. The download and upload
     * Completables are built when sync is called, but they run only after delete finishes.
     */
    internal fun sync(context: Context,
                      executor: Executor,
                      scheduler: Scheduler,
                      storage: GFStorage): Completable = this
            .delete(context, executor, scheduler, storage)
            .observeOn(scheduler)
            .andThen(download(context, executor, scheduler))
            .andThen(upload(context, executor, storage))
            .doOnError { Timber.e(it) }

    /**
     * defer waits to call deletedRecords until subscription. The same Data value is both mapped to
     * ranges for deletion and handed to saveDeletingProgress, which runs on the scheduler only
     * after deletion succeeds.
     */
    private fun delete(context: Context,
                       executor: Executor,
                       scheduler: Scheduler,
                       storage: GFStorage): Completable = Single
            .defer { this.deletedRecords(storage) }
            .subscribeOn(scheduler)
            .flatMapCompletable { deletedRecords ->
                this.deleteRecordsFromRange(context, executor, this.deletingMapper(deletedRecords))
                        .observeOn(scheduler)
                        .andThen(saveDeletingProgress(storage, deletedRecords))
            }

    /**
     * The start time comes from lastSyncedTimestamp at subscription. The fetched entries are
     * logged, then mapped and saved on the scheduler.
     */
    private fun download(context: Context,
                         executor: Executor,
                         scheduler: Scheduler): Completable = Single
            .defer { this.lastSyncedTimestamp() }
            .subscribeOn(scheduler)
            .flatMap { fromTime -> downloadFromGoogleFit(context, executor, scheduler, fromTime) }
            .doOnSuccess { entries -> Timber.d(entries.toString()) }
            .observeOn(scheduler)
            .map { this.downloadingMapper(it) }
            .flatMapCompletable { this.saveDownloadedData(it, scheduler) }

    /**
     * This phase is not wrapped in defer, so updatedRecords is called when sync builds the chain.
     * Progress is saved only after uploadToGoogleFit completes.
     */
    private fun upload(context: Context,
                       executor: Executor,
                       storage: GFStorage): Completable = this
            .updatedRecords(storage)
            .flatMapCompletable { data ->
                uploadToGoogleFit(context, executor, storage, uploadingMapper(context, data))
                        .andThen(saveUploadingProgress(storage, data))
            }

    protected abstract fun deletedRecords(storage: GFStorage): Single<Data>

    protected abstract fun saveDeletingProgress(storage: GFStorage, data: Data): Completable

    /**
     * Turns the records to delete into the time ranges that deleteRecordsFromRange removes.
     */
    protected abstract fun deletingMapper(data: Data): List<GFRange>

    protected abstract fun deleteRecordsFromRange(context: Context,
                                                  executor: Executor,
                                                  gfRanges: List<GFRange>): Completable

    /**
     * Returns last synced by this task timestamp
     */
    protected abstract fun lastSyncedTimestamp(): Single<Long>

    /**
     * from is the value emitted by lastSyncedTimestamp.
     */
    protected abstract fun downloadFromGoogleFit(context: Context,
                                                 executor: Executor,
                                                 scheduler: Scheduler,
                                                 from: Long): Single<List<Type>>

    /**
     * Turns downloaded entries into the same Data type that the storage hooks use, so
     * saveDownloadedData can store it.
     */
    protected abstract fun downloadingMapper(list: List<Type>): Data

    protected abstract fun saveDownloadedData(data: Data, scheduler: Scheduler): Completable


    protected abstract fun updatedRecords(storage: GFStorage): Single<Data>

    /**
     * Builds the Google Fit insert payload, possibly through createDataSet or createDataSource.
     */
    protected abstract fun uploadingMapper(context: Context, data: Data): InsertType

    protected abstract fun uploadToGoogleFit(context: Context,
                                             executor: Executor,
                                             storage: GFStorage,
                                             entries: InsertType): Completable

    protected abstract fun saveUploadingProgress(storage: GFStorage, data: Data): Completable

    // .................................................................................................
    // Helpers //////////////////////////////////////////////////////////////////////////////////////

    protected fun createDataSet(context: Context, type: DataType = dataType): DataSet.Builder =
            DataSet.builder(createDataSource(context, type))

    /**
     * Builds a raw source tied to this app's package. By default it uses the task's own data type
     * and that type's stream name.
     */
    protected fun createDataSource(context: Context, type: DataType = dataType): DataSource =
            DataSource.Builder()
                    .setAppPackageName(context)
                    .setDataType(type)
                    .setStreamName(nameFor(type))
                    .setType(DataSource.TYPE_RAW)
                    .build()

    /**
     * Returns a reusable function suited to list.map. Each item becomes a point on the given
     * source, with its time interval taken from the two lambdas and one float field set from
     * value.
     */
    protected fun <T> floatPointMapper(dataSource: DataSource,
                                       field: Field,
                                       timeStart: (T) -> Long,
                                       timeEnd: (T) -> Long,
                                       value: (T) -> Float): (T) -> DataPoint = { item ->
        convert(item, dataSource, timeStart, timeEnd)
                .setField(field, value(item))
                .build()
    }

    /**
     * Both timestamps are read in GF_SYNC_DEFAULT_TIME_UNIT, so the timeStart and timeEnd lambdas
     * must return values in that unit.
     */
    private fun <T> convert(item: T,
                            dataSource: DataSource,
                            timeStart: (T) -> Long,
                            timeEnd: (T) -> Long): DataPoint.Builder =
            DataPoint.builder(dataSource)
                    .setTimeInterval(timeStart(item),
                            timeEnd(item),
                            GF_SYNC_DEFAULT_TIME_UNIT)
}
