/*
 * Builds an ordered list of server downloads, one per record type, and runs them while reporting
 * combined progress. run first fills toSync, leaving out types that skipDownload flags unless
 * forced, and then downloads each entity in turn. After each download it saves the current time
 * for the class, and at the end it reports 100. consume folds each entity's own progress into one
 * overall scale based on the number of steps.
 */
package com.syraren.healbesdk.business_api.tasks.sync2.server

import com.syraren.healbesdk.business_api.tasks.sync2.saveDownloadTime
import com.syraren.healbesdk.business_api.tasks.sync2.scaleProgress
import com.syraren.healbesdk.business_api.tasks.sync2.skipDownload
import com.syraren.healbesdk.serverApi.ServerClient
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

class ServerDownloader(
    val serverClient: ServerClient,
    private val forced: Boolean,
    private val consumeProgress: (Int) -> Unit
) {

    /**
     * Steps in the order they will run; each step's position here equals the index it was built
     * with.
     */
    private val toSync: MutableList<ServerSyncEntity<*, *>> = mutableListOf()

    /**
     * initList must run before downloadAll because downloads only walk what toSync holds; the
     * final 100 is sent even when every type was skipped.
     */
    fun run() {
        initList()
        downloadAll()
        consumeProgress(100)
    }

    private fun downloadAll() {
        // Entities download one after another in list order; the callback stamps the class it
        // receives with the current timestamp via saveDownloadTime.
        toSync.forEach {
            it.download { clazz ->
                saveDownloadTime(clazz, DateUtil.getCurrentTimestamp())
            }
        }
    }

    /**
     * The order of these calls sets both the download order and each step's index;
     * SystemEventNetwork is checked for skipping, but its step uses SleepEventOldDownloader.
     */
    private fun initList() {
        toSyncStep(ShortSummaryNetwork::class) { step ->
            ShortSummaryDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(FullSummaryNetwork::class) { step ->
            FullSummaryDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(AnxietyNetwork::class) { step ->
            AnxietyDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(MealNetwork::class) { step ->
            PerMealDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(SleepEventNetwork::class) { step ->
            SleepEventDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(SystemEventNetwork::class) { step ->
            SleepEventOldDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(SleepInfoNetwork::class) { step ->
            SleepInfoDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(SleepInfoNetwork::class) { step ->
            SleepInfoDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(PressureNetwork::class) { step ->
            UserPressureDownloader(serverClient) { consume(it, step) }
        }
        toSyncStep(ResyncRangeNetwork::class) { step ->
            ResyncRangeDownloader(serverClient) { consume(it, step) }
        }
    }

    /**
     * Turns a step's own progress into an overall value: with four steps, step 2 at 50 gives 50 +
     * 200 = 250 within 0..400, which is handed to scaleProgress. It reads toSync.size at call
     * time, so it only reflects all steps once initList has finished.
     */
    internal fun consume(progress: Int, stepIndex: Int) {
        consumeProgress(
            scaleProgress(
                0,
                toSync.size * 100L,
                progress + (stepIndex * 100L)
            )
        )
    }

    private fun toSyncStep(
        kc: KClass<out NetworkRecord>,
        function: (Int) -> ServerSyncEntity<*, *>
    ) {
        // A type flagged by skipDownload is still added when forced; the index given to the
        // factory is the list size before adding, which matches the new step's position.
        if (!skipDownload(kc) || forced) {
            toSync.add(function(toSync.size))
        }
    }

}
