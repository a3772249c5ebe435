/*
 * Deletes from Google Fit the time spans of caller-supplied measurements, then passes the newest
 * lastUpdate among them to a storage callback. delete reduces all items to one pair: the largest
 * lastUpdate and the list of ranges. When there are no items it does nothing. Otherwise
 * deleteFromGoogleFit first merges overlapping ranges with compactList and sends one delete
 * request per merged range. updateStorageFunction is called only after the deletion Completable
 * completes, so an error or cancel leaves storage unchanged.
 */
package com.syraren.googlefit.tasks.common

import com.google.android.gms.fitness.HistoryClient
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataDeleteRequest
import com.syraren.googlefit.data.internal.GFRange
import com.syraren.googlefit.data.internal.toGFRange
import com.syraren.googlefit.storage.GFStorage
import com.syraren.googlefit.util.GF_SYNC_DEFAULT_TIME_UNIT
import com.syraren.healbesdk.models.healthdata.HDEntity
import com.syraren.healbesdk.models.healthdata.HDMeasurement
import com.syraren.healbesdk.utils.dateutil.TimestampExt
import io.reactivex.Completable
import io.reactivex.Observable
import timber.log.Timber
import java.util.concurrent.CancellationException
import java.util.concurrent.Executor

internal class GFMeasurementsDeleter<Data>(
    private val executor: Executor,
    private val storage: GFStorage,
    private val historyClient: HistoryClient
) where Data : HDEntity, Data : HDMeasurement {

    internal fun delete(
        dataType: DataType,
        dataSource: DataSource,
        getDataFunction: () -> Observable<out Data>,
        updateStorageFunction: (GFStorage, Long) -> Unit
    ): Completable {
        // The first list is a one-slot mutable holder for the maximum lastUpdate, seeded with 0.
        // For lastUpdate values 5, null and 9 it ends at 9. If every lastUpdate is null, storage
        // receives 0.
        return Observable.defer(getDataFunction).collectInto(
            mutableListOf(0L) to mutableListOf<GFRange>()
        ) { result, item ->
            item.apply {
                lastUpdate?.let { lastUpdate ->
                    if (lastUpdate > result.first.first()) result.first[0] = lastUpdate
                }
                // Duplicate or overlapping ranges are allowed here; compactList removes and merges
                // them before any request is built.
                result.second.add(item.measurementTime.toGFRange())
            }
        }.doOnSuccess { if (it.second.isEmpty()) Timber.d("Nothing to delete") }
            .filter { it.second.isNotEmpty() }
            .flatMapCompletable { (time, ranges) ->
                deleteFromGoogleFit(ranges, dataType, dataSource)
                    .andThen(
                        Completable.fromAction {
                            updateStorageFunction(
                                storage,
                                time.first()
                            )
                        }
                    )
            }
    }

    private fun deleteFromGoogleFit(ranges: List<GFRange>, type: DataType, source: DataSource) =
        Completable.create { e ->
            Timber.d("Preparing delete %d data points", ranges.size)
            // Each compacted range becomes one request. deleteData runs for every range as reduce
            // walks the sequence. The chained task ends after each of them, in order, and carries
            // the first failure, or else the last one's outcome. reduce throws on an empty
            // sequence, but delete passes only non-empty lists.
            ranges.asSequence()
                .compactList()
                .map {
                    Timber.d(
                        "prepare to delete record from %tc to %tc",
                        TimestampExt.getDate(it.start),
                        TimestampExt.getDate(it.end)
                    )
                    DataDeleteRequest.Builder()
                        .setTimeInterval(it.start, it.end, GF_SYNC_DEFAULT_TIME_UNIT)
                        .addDataType(type)
                        .addDataSource(source)
                        .build()
                }
                .map { historyClient.deleteData(it) }
                .reduce { acc, task ->
                    acc.continueWithTask { prev -> if (prev.isSuccessful) task else task.continueWithTask { prev } }
                }
                .addOnFailureListener(executor) { error -> Timber.e(error, "deletion failed").also { e.tryOnError(error) } }
                .addOnCompleteListener(executor) {
                    // A cancelled chain becomes an error, so the storage update in delete is
                    // skipped. Any other outcome is logged and reported through onComplete.
                    if (it.isCanceled)
                        Timber.d("deletion of ${type.name} cancelled during inserting or updating")
                            .also { e.tryOnError(CancellationException("deletion of ${type.name} cancelled during inserting or updating")) }
                    else {
                        Timber.d("deletion of ${type.name} %s", if (it.isSuccessful) "succeed" else "failed")
                        e.onComplete()
                    }
                }
        }

    /**
     * Removes duplicates, sorts by start, and compares each range only with the last kept one. A
     * range with the same start extends it, a range the last one contains is dropped, a range that
     * intersects it is merged into one span, and any other range is appended.
     */
    private fun Sequence<GFRange>.compactList(): Sequence<GFRange> {
        return distinct()
            .sortedBy { it.start }
            .fold(mutableListOf<GFRange>()) { result, current ->
                if (result.isEmpty()) result.add(current)
                else {
                    val last = result.last()
                    // Because the input is sorted by start, equal starts keep the longer end:
                    // [1,5] followed by [1,9] becomes [1,9].
                    if (current.start == last.start) result[result.lastIndex] = GFRange(last.start, maxOf(current.end, last.end))
                    else if (!last.contains(current)) {
                        // After sorting, last.start is never greater than current.start, so the
                        // merged span runs from last.start to the larger of the two ends.
                        if (current.intersect(last)) result[result.lastIndex] = GFRange(
                            minOf(current.start, last.start),
                            maxOf(current.end, last.end)
                        )
                        else result.add(current)
                    }
                }
                // The fold returns the same mutable list at every step, so each range is compared
                // against the merged result built so far.
                result
            }.asSequence()
    }
}
