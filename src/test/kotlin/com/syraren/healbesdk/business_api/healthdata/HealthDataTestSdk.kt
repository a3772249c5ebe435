package com.syraren.healbesdk.business_api.healthdata

import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.business_api.healthdata.rxjava2.sleepData
import com.syraren.healbesdk.data_api.DataStorage
import com.syraren.healbesdk.data_api.db.Database
import com.syraren.healbesdk.data_api.db.models.ShortSummary
import com.syraren.healbesdk.utils.dateutil.dayStart
import com.syraren.healbesdk.utils.dateutil.timestamp
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.robolectric.RuntimeEnvironment

/**
 * Starts the SDK the way the app does and gives each test empty database files of its own: the SDK
 * stays one instance per test JVM, while Robolectric hands every test a new application folder.
 * The sleep cache is cleared as at logout, so no test sees another one's nights.
 */
internal fun healthData(): HealthData {
    val app = RuntimeEnvironment.getApplication()
    SyrarenSdk.init(app).blockingAwait()
    DataStorage.initDatabase(app)
    return SyrarenSdk.get().HEALTH_DATA.also { it.sleepData.clearCache(true) }
}

/** Writes as the sync tasks do: Room refuses the main thread, which is the test's thread. */
internal fun write(block: Database.() -> Unit) =
    Completable.fromAction { DataStorage.db.block() }.subscribeOn(Schedulers.io()).blockingAwait()

/** Midnight that begins the day [daysBack] days ago, in seconds. */
internal fun midnight(daysBack: Int): Long = dayStart(daysBack).timestamp

/** [count] five-minute records one after another from [from], as a GoBe sends them. */
internal fun shortSummaries(from: Long, count: Int, fill: ShortSummary.(Int) -> Unit = {}) =
    (0 until count).map { i ->
        ShortSummary().apply {
            recordIndex = i + 1L
            timestampStart = from + i * 300L
            recordTimestamp = timestampStart + 300
            recordCount = 5
            sensorId = "GOBE"
            cmd = 45
            fill(i)
        }
    }
