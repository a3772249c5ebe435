/*
 * Tracks per-record-class server sync timestamps kept in the user's stored SyncTime and scales
 * sync progress to a percentage. Three private maps share the same nine record classes as keys:
 * one reads a class's timestamp from a SyncTime, one writes it, and one holds a delay per class.
 * saveDownloadTime and getSyncTime go through UserStorage, so each save reads the latest stored
 * SyncTime before replacing it.
 */
package com.syraren.healbesdk.business_api.tasks.sync2

import com.syraren.healbesdk.business_api.tasks.sync.SyncTime
import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepEventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SystemEventNetwork
import com.syraren.healbesdk.utils.dateutil.DateUtil
import kotlin.reflect.KClass

/**
 * Progress is the fraction of the min..max span already covered by current; for min=0, max=100,
 * current=25, currentTime is 75, 1 - 0.75 = 0.25, and the result is 25. If max equals min, the
 * float division gives NaN (toInt gives 0) or an infinity (toInt clamps to an Int extreme).
 */
fun scaleProgress(min: Long, max: Long, current: Long, scale: Int = 100): Int {
    val allTime = max - min
    val currentTime = max - current
    return (scale * (1 - currentTime / allTime.toFloat())).toInt()
}

fun getSyncTime() = UserStorage.get().getSyncTime()

private fun storeSyncTime(time: SyncTime) {
    UserStorage.get().storeSyncTime(time)
}

// The delay values are read but not compared: a download is always skipped.
fun skipDownload(clazz: KClass<out NetworkRecord>): Boolean {
    // Classes without an entry in downloadTimeMap give null and skip the block.
    val lastDownloadTime = downloadTimeMap[clazz]
    if (lastDownloadTime != null) {
        val currentTime = DateUtil.getCurrentTimestamp()
        val lastDownload = lastDownloadTime(getSyncTime())
        val delay = serverDelay[clazz]
    }
    return true
}

/**
 * Read-modify-write: the class's setter lambda takes the current SyncTime and the new time, and
 * its result is stored whole; classes not in saveServerTimeMap store nothing.
 */
fun saveDownloadTime(clazz: KClass<out NetworkRecord>, time: Long) {
    saveServerTimeMap[clazz]?.let {
        storeSyncTime(it(getSyncTime(), time))
    }
}

/**
 * Getter per record class, used by skipDownload to read that class's last download time from a
 * SyncTime.
 */
private val downloadTimeMap = mapOf<KClass<out Any>, (SyncTime) -> Long>(
        AnxietyNetwork::class to { it.anxietyServer },
        FullSummaryNetwork::class to { it.fullSummaryServer },
        MealNetwork::class to { it.perMealServer },
        ShortSummaryNetwork::class to { it.shortSummaryServer },
        SleepEventNetwork::class to { it.sleepEventsServer },
        SystemEventNetwork::class to { it.sleepEventsOldServer },
        SleepInfoNetwork::class to { it.sleepInfoServer },
        PressureNetwork::class to { it.userPressureServer },
        ResyncRangeNetwork::class to { it.resyncRangesServer }
)

/**
 * Setter per record class, each returning the SyncTime that saveDownloadTime stores.
 */
private val saveServerTimeMap = mapOf<KClass<out Any>, (SyncTime, Long) -> SyncTime>(
        AnxietyNetwork::class to { st, l -> st.anxietyServer(l) },
        FullSummaryNetwork::class to { st, l -> st.fullSummaryServer(l) },
        MealNetwork::class to { st, l -> st.perMealServer(l) },
        ShortSummaryNetwork::class to { st, l -> st.shortSummaryServer(l) },
        SleepEventNetwork::class to { st, l -> st.sleepEventsServer(l) },
        SystemEventNetwork::class to { st, l -> st.sleepEventsOldServer(l) },
        SleepInfoNetwork::class to { st, l -> st.sleepInfoServer(l) },
        PressureNetwork::class to { st, l -> st.userPressureServer(l) },
        ResyncRangeNetwork::class to { st, l -> st.resyncRangesServer(l) }
)

/**
 * Most classes get 5 * 60 = 300; FullSummaryNetwork and SleepInfoNetwork get 60.
 */
private val serverDelay = mapOf<KClass<out Any>, Long>(
        AnxietyNetwork::class to 5 * 60L,
        FullSummaryNetwork::class to 60L,
        MealNetwork::class to 5 * 60L,
        ShortSummaryNetwork::class to 5 * 60L,
        SleepEventNetwork::class to 5 * 60L,
        SystemEventNetwork::class to 5 * 60L,
        SleepInfoNetwork::class to 60L,
        PressureNetwork::class to 5 * 60L,
        ResyncRangeNetwork::class to 5 * 60L
)
