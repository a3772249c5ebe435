/*
 * Uploads app records to the Google Fit history store without duplicating points already stored
 * there. Each upload overload pulls items from an Observable, turns them into DataPoints, sorts
 * them by timestamp and hands the list to uploadToGoogleFit. That method reads the stored Fit data
 * for the list's time range. It then splits our points into new ones to insert and own ones to
 * update, and runs the insert and update Tasks, turning their listeners into the signals of a
 * Completable. Chained steps check whether the subscriber has disposed before starting the next
 * request.
 */
package com.syraren.googlefit.tasks.common

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.DataUpdateRequest
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Observable
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor
import timber.log.Timber

/**
 * Data is the caller's record type. The executor runs the Task continuations and listeners that
 * are handed to it, and historyClient serves every read, insert and update.
 */
class GFDataPointsUploader<Data>(
        private val executor: Executor,
        private val historyClient: HistoryClient
) {

    /**
     * Builds interval points: each item gets its start and end times from the two getters, then
     * setFieldsFunction fills in its values on the builder. doOnData sees every item before it is
     * mapped. doOnSuccess runs only after the upload Completable finishes, so it is skipped both
     * on error and when there was nothing to upload.
     */
    internal inline fun upload(
            dataType: DataType,
            dataSource: DataSource,
            crossinline getDataFunction: () -> Observable<out Data>,
            crossinline getStartTime: (Data) -> Long,
            crossinline setFieldsFunction: (DataPoint.Builder, Data) -> DataPoint.Builder,
            crossinline getEndTime: (Data) -> Long,
            crossinline doOnData: (Data) -> Unit = {},
            crossinline doOnSuccess: () -> Unit = {}
    ): Completable {
        // defer calls getDataFunction anew on each subscription, so a resubscription reads fresh
        // data rather than items captured when upload was called.
        return Observable.defer { getDataFunction() }
                .doOnNext { doOnData(it) }
                .map {
                    DataPoint
                            .builder(dataSource)
                            .setTimeInterval(
                                    getStartTime(it),
                                    getEndTime(it),
                                    GF_SYNC_DEFAULT_TIME_UNIT
                            ).let { builder -> setFieldsFunction(builder, it) }
                            .build()
                }
                .toSortedList(compareBy { it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) })
                .doOnSuccess {
                    // toSortedList emits an empty list when the source had no items. It is logged
                    // here and then filtered out, which turns the Single into an empty Maybe, so
                    // flatMapCompletable completes without contacting Google Fit.
                    if (it.isEmpty()) {
                        Timber.d("${dataType.name}: Nothing to upload")
                    }
                }
                .filter { it.isNotEmpty() }
                .flatMapCompletable { mappedData: List<DataPoint> ->
                    uploadToGoogleFit(
                            list = mappedData,
                            type = dataType,
                            source = dataSource
                    ).andThen(Completable.fromAction { doOnSuccess() })
                }
    }


    // Each item is mapped to a complete point, time included
    internal inline fun upload(
            dataType: DataType,
            dataSource: DataSource,
            crossinline getDataFunction: () -> Observable<out Data>,
            crossinline mapFunction: (Data) -> DataPoint
    ): Completable {
        // Sorting matters because calculateRange takes the first and last points as the bounds of
        // the read, so an unsorted list would read too narrow a window.
        return Observable.defer { getDataFunction() }
                .map { mapFunction(it) }
                .toSortedList(compareBy { it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) })
                .doOnSuccess {
                    if (it.isEmpty()) {
                        Timber.d("${dataType.name}: Nothing to upload")
                    }
                }
                .filter { it.isNotEmpty() }
                .flatMapCompletable { mappedData: List<DataPoint> ->
                    uploadToGoogleFit(
                            list = mappedData,
                            type = dataType,
                            source = dataSource
                    )
                }
    }

    /**
     * Builds instantaneous points with a single timestamp. It passes fromTimeBased = true so that
     * ranges are computed from timestamps instead of start and end times.
     */
    internal inline fun upload(
            dataType: DataType,
            dataSource: DataSource,
            crossinline getDataFunction: () -> Observable<out Data>,
            crossinline setFieldsFunction: (DataPoint.Builder, Data) -> DataPoint.Builder,
            crossinline getSetTimestamp: (Data) -> Long,
            crossinline doOnData: (Data) -> Unit = {},
            crossinline doOnSuccess: () -> Unit = {}
    ): Completable {
        return Observable.defer { getDataFunction() }
                .doOnNext { doOnData(it) }
                .map {
                    DataPoint
                            .builder(dataSource)
                            .let { builder -> setFieldsFunction(builder, it) }
                            .setTimestamp(
                                    getSetTimestamp(it),
                                    GF_SYNC_DEFAULT_TIME_UNIT
                            ).build()
                }
                .toSortedList(compareBy { it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) })
                .doOnSuccess {
                    if (it.isEmpty()) {
                        Timber.d("${dataType.name}: Nothing to upload")
                    }
                }
                .filter { it.isNotEmpty() }
                .flatMapCompletable { mappedData: List<DataPoint> ->
                    uploadToGoogleFit(
                            list = mappedData,
                            type = dataType,
                            source = dataSource,
                            fromTimeBased = true
                    )
                            .andThen(Completable.fromAction { doOnSuccess() })
                }
    }


    private fun uploadingMapper(
            data: Data,
            source: DataSource,
            getSetTimestamp: (Data) -> Long,
            setFieldsFunction: (DataPoint.Builder, Data) -> DataPoint.Builder
    ): DataPoint {
        return DataPoint.builder(source)
                .let { setFieldsFunction(it, data) }
                .setTimestamp(
                        getSetTimestamp(data),
                        GF_SYNC_DEFAULT_TIME_UNIT
                ).build()
    }

    private fun uploadingMapper(
            data: Data,
            source: DataSource,
            getStartTime: (Data) -> Long,
            getEndTime: (Data) -> Long,
            setFieldsFunction: (DataPoint.Builder, Data) -> DataPoint.Builder
    ): DataPoint {
        return DataPoint.builder(source)
                .setTimeInterval(
                        getStartTime(data),
                        getEndTime(data),
                        GF_SYNC_DEFAULT_TIME_UNIT
                ).let { setFieldsFunction(it, data) }.build()
    }


    // Reads what Google Fit already has in the range, then inserts new points and updates own existing ones
    @PublishedApi
    internal fun uploadToGoogleFit(
            list: List<DataPoint>,
            type: DataType,
            source: DataSource,
            fromTimeBased: Boolean = false
    ): Completable =
            Completable.create { e ->
                try {
                    // calculateRange needs a non-empty list; callers reach this only after
                    // filtering out empty lists. Any exception it or the request builder throws is
                    // caught below and sent to the emitter.
                    val range = calculateRange(list, fromTimeBased)
                    Timber.d("Prepare request to read ${type.name} ${list.size} data points from ${range.first} to ${range.last}")
                    val request = DataReadRequest.Builder()
                            .read(type)
                            .enableServerQueries()
                            .setTimeRange(
                                    range.first, range.last,
                                    GF_SYNC_DEFAULT_TIME_UNIT
                            )
                            .build()

                    Timber.d("Prepare request created. Start reading.")
                    // readData returns a Task, and its listeners, not this lambda, decide when and
                    // how the Completable terminates.
                    historyClient.readData(request)
                            .addOnSuccessListener(executor, {
                                // If the subscriber disposed while the read was in flight, nothing
                                // is written and the emitter is left untouched.
                                if (e.isDisposed) {
                                    Timber.d("completable is disposed")
                                } else {
                                    try {
                                        // A null result or a missing data set leads to a null
                                        // list, which the split treats as empty, so every point is
                                        // inserted.
                                        val data = it?.getDataSet(type)?.dataPoints
                                        Timber.d("data points size from google fit: ${data?.size}")
                                        val (records2insert, records2update) = splitRecordsToInsertingAndUpdating(
                                                data = list,
                                                googleFitData = data
                                        )
                                        when {
                                            // This case is reached, for example, when every match
                                            // belongs to another app. An already successful Task
                                            // lets the shared listeners below complete the emitter
                                            // normally.
                                            records2insert.isEmpty() && records2update.isEmpty() -> Tasks.forResult<Void>(null)
                                            records2update.isEmpty() -> {
                                                Timber.d("All records are new. Only insert")
                                                createInsertTask(e, records2insert, source, executor)
                                            }
                                            records2insert.isEmpty() -> {
                                                Timber.d("All records are old. Only update")
                                                createUpdateTask(records2update, source, fromTimeBased)
                                            }
                                            else -> {
                                                Timber.d("${records2insert.size} need to be inserted and ${records2update.size} need to be updated")
                                                // Insertion runs first, and the update only starts
                                                // if all inserts succeeded and the subscriber is
                                                // still there. A failed insert Task is passed
                                                // through unchanged so that the failure listener
                                                // reports it.
                                                createInsertTask(e, records2insert, source, executor)
                                                        .continueWithTask(executor, {
                                                            if (e.isDisposed) {
                                                                Timber.d("Cancelled during inserting. No need to update this time")
                                                                Tasks.forCanceled()
                                                            } else if (!it.isSuccessful) {
                                                                it
                                                            } else {
                                                                createUpdateTask(records2update, source, fromTimeBased)
                                                            }
                                                        })
                                            }
                                        }.addOnFailureListener(executor, { exception ->
                                            Timber.e(exception)
                                            // tryOnError does not throw when the emitter has
                                            // already terminated or been disposed, so a second
                                            // signal from another listener is harmless.
                                            e.tryOnError(exception)
                                        }).addOnCompleteListener(executor, { task ->
                                            when {
                                                // A Task cancelled by the disposed checks during the
                                                // chained insert or update is turned into a
                                                // CancellationException.
                                                task.isCanceled -> {
                                                    Timber.d("uploading ${type.name} cancelled during inserting or updating")
                                                    e.tryOnError(CancellationException("uploading ${type.name} cancelled during inserting or updating"))
                                                }
                                                else -> {
                                                    Timber.d("uploading ${type.name} %s", if (task.isSuccessful) "succeed" else "failed")
                                                    // This branch also runs for a failed task, which is
                                                    // why the status is logged. The emitter honours only
                                                    // its first terminal signal, so onComplete has no
                                                    // effect once tryOnError has delivered the failure.
                                                    e.onComplete()
                                                }
                                            }
                                        })
                                    } catch (ex: Exception) {
                                        // Catches errors thrown while splitting the records or
                                        // building the write requests, so they reach the
                                        // subscriber instead of escaping the listener.
                                        Timber.e(ex)
                                        e.tryOnError(ex)
                                    }
                                }
                            })
                            .addOnFailureListener(executor, { exception ->
                                Timber.e(exception)
                                e.tryOnError(exception)
                            })
                            .addOnCanceledListener {
                                Timber.d("uploading ${type.name} canceled during reading")
                                // A cancelled read becomes a CancellationException so that
                                // subscribers can tell it apart from other failures.
                                e.tryOnError(CancellationException("uploading ${type.name} canceled during reading"))
                            }
                            .addOnCompleteListener {
                                Timber.e("Task has completed")
                            }
                } catch (ex: Exception) {
                    Timber.e(ex)
                    e.tryOnError(ex)
                }
            }

    // Range from the first to the last point, always starting at 1 or later and at least 1 unit long
    private fun calculateRange(list: List<DataPoint>, fromTimeBased: Boolean): LongRange {
        // Precondition: the list is non-empty and sorted by timestamp; otherwise first() throws or
        // the bounds miss points.
        val first = list.first()
        val last = list.last()
        // For timestamps, a single point at 500 gives 500..501, and points at 0 and 0 give 1..2,
        // since the start is raised to at least 1 and the end to at least start + 1.
        return if (fromTimeBased) {
            first.getTimestamp(
                    GF_SYNC_DEFAULT_TIME_UNIT).coerceAtLeast(1L).let {
                if (list.size == 1) {
                    LongRange(it, it + 1)
                } else {
                    LongRange(
                            it,
                            last.getTimestamp(
                                    GF_SYNC_DEFAULT_TIME_UNIT).coerceAtLeast(it + 1))
                }
            }
        } else {
            // For intervals, the start of the first point and the end of the last are used: a
            // first point spanning 100 to 200 and a last spanning 300 to 400 give 100..400.
            first.getStartTime(
                    GF_SYNC_DEFAULT_TIME_UNIT).coerceAtLeast(1L).let { it ->
                LongRange(
                        it,
                        last.getEndTime(
                                GF_SYNC_DEFAULT_TIME_UNIT).coerceAtLeast(it + 1))
            }
        }
    }

    // Points without a Google Fit counterpart at the same timestamp are inserted;
    // points whose counterpart came from the same app are updated
    private fun splitRecordsToInsertingAndUpdating(
            data: List<DataPoint>,
            googleFitData: List<DataPoint>?
    ): Pair<List<DataPoint>, List<DataPoint>> {
        val records2insert = arrayListOf<DataPoint>()
        val records2update = arrayListOf<DataPoint>()
        // No existing data means every point is new; this also covers a null list from the read.
        if (googleFitData.isNullOrEmpty()) {
            records2insert.addAll(data)
        } else {
            // Only the first stored point per timestamp is kept, so several stored points at one
            // time match at most one of ours.
            val google = googleFitData.asSequence()
                    .distinctBy { it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) }
                    .sortedBy { it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) }
                    .toMutableList()
            // Trace: our points at 10, 20 and 30 and a stored same-app point at 20 give 10
            // inserted (no match) and 20 updated. After the stored list empties, 30 is added by
            // drop, so insert is 10, 30 and update is 20.
            data.forEachIndexed { index, it ->
                if (google.isEmpty()) return@forEachIndexed
                val existedElementIndex = google.indexOfFirst { googlePoint ->
                    googlePoint.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT) == it.getTimestamp(GF_SYNC_DEFAULT_TIME_UNIT)
                }

                if (existedElementIndex < 0) {
                    records2insert += it
                } else {
                    val element = google[existedElementIndex]
                    // A match from another app is neither inserted nor updated, so that point of
                    // ours is dropped and the other app's data stays as it is.
                    if (element.originalDataSource.appPackageName == it.dataSource.appPackageName) {
                        records2update += it
                    }
                    // Removing the match means a second point of ours with the same timestamp
                    // finds nothing and is inserted.
                    google.removeAt(existedElementIndex)
                    // Once all stored points are matched, the rest of ours are new. They are added
                    // in one step, and the early return above skips them on later iterations.
                    if (google.isEmpty() && index < data.lastIndex) {
                        records2insert += data.drop(index + 1)
                    }
                }
            }
        }
        return Pair(records2insert, records2update)
    }

    private fun createUpdateTask(
            records2update: List<DataPoint>,
            source: DataSource,
            fromTimeBased: Boolean
    ): Task<Void> {
        // The update interval comes from the update points alone, not from the read range. It is
        // called only with a non-empty list, which calculateRange requires.
        val range = calculateRange(records2update, fromTimeBased)
        return DataSet.builder(source).addAll(records2update).build().let { set ->
            DataUpdateRequest.Builder().setDataSet(set).setTimeInterval(
                    range.first, range.last,
                    GF_SYNC_DEFAULT_TIME_UNIT
            ).build().let {
                historyClient.updateData(it)
            }
        }
    }

    // Inserts in chunks of 1000 points, chained one after another
    private fun createInsertTask(
            emitter: CompletableEmitter,
            records2insert: List<DataPoint>,
            source: DataSource,
            executor: Executor
    ): Task<Void> {
        // The sequence is lazy, but reduce walks it at once, so insertData is called for every
        // chunk while the chain is being built. continueWithTask then links their results in
        // order, so the returned Task fails with the first failed chunk or ends with the last
        // chunk's result. For example, 2,500 points make chunks of 1,000, 1,000 and 500. reduce
        // throws on an empty sequence, so the list must hold at least one point.
        return records2insert.asSequence()
                .chunked(1000)
                .map { DataSet.builder(source).addAll(it).build() }
                .map {
                    historyClient.insertData(it)
                }
                .reduce { acc, task ->
                    acc.continueWithTask(executor, {
                        // Checked between chunks, so a disposed subscriber turns the rest of the
                        // chain into a cancelled Task, which the complete listener reports as a
                        // CancellationException.
                        if (emitter.isDisposed) {
                            Timber.d("Cancelled during inserting. No need to update this time")
                            Tasks.forCanceled()
                        } else if (!it.isSuccessful) {
                            it
                        } else {
                            task
                        }
                    })
                }
    }
}
