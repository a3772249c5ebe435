package com.syraren.healbesdk.business_api.tasks.sync.base.schedule

import android.content.Context

import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.tasks.sync.base.SyncCondition
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.device_api.SyrarenClient
import com.syraren.healbesdk.serverApi.ServerClient
import com.syraren.healbesdk.serverApi.periodicData.DataService

import io.reactivex.Completable
import io.reactivex.Single

import timber.log.Timber

/**
 * Base of every sync schedule: reports what it has to sync, downloads it with progress and error
 * callbacks, and unless forced skips itself for [period] milliseconds after a finished sync.
 */
abstract class Schedule(
        val context: Context,
        val syrarenClient: SyrarenClient,
        val serverClient: ServerClient,
        private val period: Long
) {
    private var lastSyncTime: Long = 0
    private var progressConsumer: ((Int) -> Unit)? = null

    protected var errorConsumer: ((Throwable) -> Unit)? = null
        private set

    protected val dataService: DataService
        get() = serverClient.dataService

    abstract fun syncCondition(): Single<out SyncCondition<out Schedule>>

    abstract fun execute(): Completable

    /**
     * Stores the sync time of this schedule in its own field of [SyncTime]; a schedule without a
     * field leaves it unchanged.
     */
    protected open fun updateTime(syncTime: SyncTime, time: Long): SyncTime = syncTime

    /**
     * A forced schedule syncs on every run, whatever its period.
     */
    open fun force(): Boolean = false

    fun skipSync(): Boolean = !force() && System.currentTimeMillis() - lastSyncTime < period

    fun updateSyncTime() {
        lastSyncTime = System.currentTimeMillis()
        UserStorage.get().run { storeSyncTime(updateTime(getSyncTime(), lastSyncTime)) }
    }

    /**
     * Runs [execute] on the calling thread. A finished run records the sync time; an error goes to
     * [errorConsumer] and does not escape.
     */
    fun download(progressConsumer: ((Int) -> Unit)?, errorConsumer: ((Throwable) -> Unit)? = null) {
        this.progressConsumer = progressConsumer
        this.errorConsumer = errorConsumer
        execute()
                .doOnComplete { updateSyncTime() }
                .doOnError { errorConsumer?.invoke(it) ?: log(it) }
                .onErrorComplete()
                .blockingAwait()
    }

    protected fun postNext(step: Int) {
        progressConsumer?.invoke(step)
    }

    protected fun log(message: String) = Timber.tag(javaClass.simpleName).d(message)

    protected fun log(e: Throwable) = Timber.tag(javaClass.simpleName).e(e, "%s %s", e.javaClass.simpleName, e.message)
}
