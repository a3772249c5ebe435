package com.syraren.healbesdk.serverApi.periodicData

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.periodicData.entity.AnxietyNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.EventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.FullSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.MealNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.PressureNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ResyncRangeNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.ShortSummaryNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepEventNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SleepInfoNetwork
import com.syraren.healbesdk.serverApi.periodicData.entity.SystemEventNetwork

interface DataService {

    /**
     * For downloading Anxiety items from the server
     */
    suspend fun downloadAnxieties(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<AnxietyNetwork>

    /**
     * For uploading Anxiety items to the server
     */
    suspend fun uploadAnxieties(
        items: List<AnxietyNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading Events items from the server
     */
    suspend fun downloadEvents(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null,
                              moduleId: Long
    ) : LoadResponse<EventNetwork>

    /**
     * For uploading Events items to the server
     */
    suspend fun uploadEvents(
        items: List<EventNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading FullSummaries items from the server
     */
    suspend fun downloadFullSummaries(fromTime: Long? = null,
                              toTime: Long? = null,
                              sensorId: String? = null,
                              limit: Long? = null
    ) : LoadResponse<FullSummaryNetwork>

    /**
     * For uploading FullSummaries items to the server
     */
    suspend fun uploadFullSummaries(
        items: List<FullSummaryNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading Meals items from the server
     */
    suspend fun downloadMeals(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<MealNetwork>

    /**
     * For uploading Meals items to the server
     */
    suspend fun uploadMeals(
        items: List<MealNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading Pressures items from the server
     */
    suspend fun downloadPressures(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<PressureNetwork>

    /**
     * For uploading Pressures items to the server
     */
    suspend fun uploadPressures(
        items: List<PressureNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading ResyncRanges items from the server
     */
    suspend fun downloadResyncRanges(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<ResyncRangeNetwork>

    /**
     * For uploading ResyncRanges items to the server
     */
    suspend fun uploadResyncRanges(
        items: List<ResyncRangeNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading ShortSummaries items from the server
     */
    suspend fun downloadShortSummaries(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<ShortSummaryNetwork>

    /**
     * For uploading ShortSummaries items to the server
     */
    suspend fun uploadShortSummaries(
        items: List<ShortSummaryNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading SleepEvents items from the server
     */
    suspend fun downloadSleepEvents(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<EventNetwork>

    /**
     * For uploading SleepEvents items to the server
     */
    suspend fun uploadSleepEvents(
        items: List<SleepEventNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading SleepInfos items from the server
     */
    suspend fun downloadSleepInfos(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<SleepInfoNetwork>

    /**
     * For uploading SleepInfos items to the server
     */
    suspend fun uploadSleepInfos(
        items: List<SleepInfoNetwork>,
        replace: Boolean = false
    ): StatusResponse

    /**
     * For downloading SystemEvents items from the server
     */
    suspend fun downloadSystemEvents(from: Long? = null,
                              fromTime: Long? = null,
                              toTime: Long? = null,
                              limit: Long? = null,
                              sensorId: String? = null
    ) : LoadResponse<EventNetwork>

    /**
     * For uploading SystemEvents items to the server
     */
    suspend fun uploadSystemEvents(
        items: List<SystemEventNetwork>,
        replace: Boolean = false
    ): StatusResponse


}
