/*
 * Downloads one entity type's records from the server for the time range set by download(),
 * converts them, and upserts them into the local synced DAO. execute() first decides whether a
 * download is needed, using a Batch saved in UserStorage or, without a matching batch, a count of
 * local rows in the range. It then resumes or starts a Batch and pages through the server with
 * requestAndStore. Each stored page advances batch.current and saves it, so an interrupted run can
 * continue later. ensureDataRequest separately steps back in weekly windows to find the newest
 * record timestamp.
 */
package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context
import com.syraren.healbesdk.business_api.converters.tools.Converter
import com.syraren.healbesdk.business_api.converters.tools.getConverter
import com.syraren.healbesdk.business_api.healthdata.Container
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.dao.base.SyncedDao
import com.syraren.healbesdk.data_api.interfaces.DatabaseEntity
import com.syraren.healbesdk.data_api.interfaces.ServerData
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.server_api.ServerClient
import com.syraren.healbesdk.server_api.periodic_data.LoadResponse
import io.reactivex.Completable
import io.reactivex.Single
import kotlin.reflect.KClass

private const val FIND_LIMIT = 200L
private const val ENSURE_LIMIT = 20L

abstract class DownloadDataSchedule<Entity : DatabaseEntity, Data : ServerData>(
        context: Context, syrarenClient: SyrarenClient, serverClient: ServerClient,
        val cls: KClass<Entity>)
    : Schedule(context, syrarenClient, serverClient, 0L) {

    /**
     * Saved progress record: schedule holds the subclass's simple name, and current holds the
     * newest timestamp stored so far.
     */
    class Batch(val schedule: String, val start: Long, var current: Long, val end: Long)

    internal val converter: Converter<Data, Entity> = getConverter(cls)

    val dao: SyncedDao<Entity>
        get() = DataStorage.db.getSyncedDao(cls)

    protected abstract val perRequest: Int

    private lateinit var batch: Batch

    private var endTimestamp = 0L
    private var startTimestamp = 0L

    override fun execute(): Completable {
        return checkNeedDownload()
            .flatMapCompletable { if (it) downloadData() else Completable.complete() }
    }

    private fun downloadData(): Completable {
        // Paging starts at batch.current, so a resumed batch skips records it already stored;
        // perRequest is the page size.
        return nextBatch()
            .flatMapCompletable { requestAndStore(it.current, endTimestamp, perRequest.toLong()) }
    }

    // Requests pages recursively, continuing after the newest stored record until the range is covered.
    private fun requestAndStore(fromTime: Long, toTime: Long, limit: Long): Completable {
        return serverDownloadRequest(fromTime = fromTime, toTime = toTime, limit = limit)
            .flatMapCompletable {
                val data = converter.responseToData(it)
                // Null total or count becomes 0, so a response with both missing counts as
                // complete.
                val total = it.total ?: 0L
                val count = it.count ?: 0L
                val size = data.size

                if (data.isNotEmpty()) {
                    insertData(data)
                }
                // An empty page falls back to endTimestamp, which also makes the stop test below
                // true.
                val newEndTime = data.maxOfOrNull { it.recordTimestamp } ?: endTimestamp

                // Stops on an empty page, when count equals total, or when the next start would
                // pass endTimestamp. With endTimestamp 1000, a newest record at 999 continues from
                // 1000, while one at 1000 stops.
                return@flatMapCompletable if (size == 0 || total == count || newEndTime + 1 > endTimestamp) {
                    Completable.complete()
                } else {
                    requestAndStore(newEndTime + 1, toTime, limit)
                }
            }
    }

    abstract fun serverDownloadRequest(fromTime: Long? = null, toTime: Long,
                                       limit: Long): Single<LoadResponse<Data>>

    /**
     * Requests with no lower bound. When count differs from total, it retries with `to` moved back
     * 604800, a week counted in seconds, and the limit raised to FIND_LIMIT. total and count are
     * compared as returned, without defaults.
     */
    fun ensureDataRequest(to: Long, limit: Long = ENSURE_LIMIT): Single<Container<Long>> {
        return serverDownloadRequest(toTime = to, limit = limit)
            .flatMap {
                val data = converter.responseToData(it)
                val total = it.total
                val count = it.count

                when {
                    data.isEmpty() -> {
                        Single.just(Container.empty())
                    }
                    total == count -> {
                        Single.just(Container.wrap(data.maxOf { it.recordTimestamp }))
                    }
                    else -> {
                        ensureDataRequest(to - 60 * 60 * 24 * 7, limit = FIND_LIMIT)
                    }
                }
            }
    }

    private fun insertData(data: List<Data>) {
        dao.upsert(converter.fromDataToDbList(data))
        // batch must already be set by nextBatch; otherwise the lateinit access throws.
        batch.current = data.maxOfOrNull { it.recordTimestamp } ?: startTimestamp
        UserStorage.get().storeCurrentBatch(batch)
    }

    private fun checkNeedDownload(): Single<Boolean> {
        // With no saved batch, a download is always needed.
        return UserStorage.get().currentBatch.also {
            if (it == null) {
                return Single.just(true)
            }
            if (it.schedule == javaClass.simpleName) {
                // Downloads if the saved batch has the same end and isn't finished, or if it
                // starts at or after the new end. For example, a saved start of 500 and a new end
                // of 400 gives true.
                val hasPrevDownload = endTimestamp == it.end && it.current <= it.end
                val isNewDownload = it.start >= endTimestamp
                return Single.just(hasPrevDownload || isNewDownload)
            }
        }
        // Reached only for a batch saved by another schedule; downloads only if no local rows fall
        // in the range.
        return dao.countBetween(startTimestamp, endTimestamp - 1)
            .map { it == 0 }
    }

    private fun nextBatch(): Single<Batch> {
        batch = UserStorage.get().currentBatch ?: createNewBatch()
        // A saved batch from another schedule, or with another end, is replaced, not resumed.
        if (batch.schedule != javaClass.simpleName || batch.end != endTimestamp) {
            batch = createNewBatch()
        }
        UserStorage.get().storeCurrentBatch(batch)
        return Single.just(batch)
    }

    private fun createNewBatch(): Batch {
        return Batch(javaClass.simpleName, startTimestamp, startTimestamp, endTimestamp)
    }

    /**
     * Sets the range that execute() and the batch logic read, before handing off to the base
     * schedule's download.
     */
    fun download(startTimestamp: Long, endTimestamp: Long,
                 onSuccess: ((updated: Int) -> Unit)? = null, onError: ((Throwable) -> Unit)? = null) {
        this.startTimestamp = startTimestamp
        this.endTimestamp = endTimestamp
        super.download(onSuccess, onError)
    }
}
