/*
 * Declares the Retrofit calls that move periodic wristband data between app and server, each
 * returning an RxJava Single that emits one parsed reply. Each data kind has a pair of calls. The
 * upload POSTs a JSON UploadRequest of that kind to /api, and the load GETs a kind-specific
 * endpoint and parses a LoadResponse of the same kind. Uploads carry the access_id_in_the_body
 * String tag. Loads carry the access_id_in_the_header tag plus an optional accessid header. An
 * OkHttp interceptor can read the tag with request.tag(String::class.java).
 */
package com.syraren.healbesdk.server_api.periodic_data

import com.syraren.healbesdk.server_api.StatusResponseData
import com.syraren.healbesdk.server_api.periodic_data.entity.AnxietyLevelData
import com.syraren.healbesdk.server_api.periodic_data.entity.FullSummaryData
import com.syraren.healbesdk.server_api.periodic_data.entity.PerMealData
import com.syraren.healbesdk.server_api.periodic_data.entity.ResyncRangeData
import com.syraren.healbesdk.server_api.periodic_data.entity.ShortSummaryData
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepEventOldData
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepEventRawData
import com.syraren.healbesdk.server_api.periodic_data.entity.SleepInfoData
import com.syraren.healbesdk.server_api.periodic_data.entity.UserPressureData

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

/**
 * Default arguments only help Kotlin callers, so a Java caller invoking these methods directly
 * must pass every argument, tag string included.
 */
interface DataService {

    /**
     * Every upload posts to the same /api path, so only the UploadRequest body tells the calls
     * apart. The leading slash resolves against the base URL's host and drops any path the base
     * URL has.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadSleepEvents(
            @Body request: UploadRequest<SleepEventRawData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * Retrofit leaves null query values out of the URL. For example, a call with only moduleId = 3
     * requests /api/getUserSleepEvent?module_id=3. moduleId is non-null with no default, so it is
     * always sent, and a null accessIdHeader leaves the accessid header off.
     */
    @GET("/api/getUserSleepEvent")
    @Headers("Content-Type: application/json")
    fun loadSleepEvents(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Query("module_id") moduleId: Long,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<SleepEventRawData>>



    /**
     * Same request shape as uploadSleepEvents, but the list holds SleepEventOldData elements.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadSleepEventsOld(
            @Body request: UploadRequest<SleepEventOldData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * Uses the same endpoint and query set as loadSleepEvents. Only the element type Gson parses
     * the groups into differs, so the reply must fit SleepEventOldData.
     */
    @GET("/api/getUserSleepEvent")
    @Headers("Content-Type: application/json")
    fun loadSleepEventsOld(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Query("module_id") moduleId: Long,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<SleepEventOldData>>



    /**
     * Anxiety levels go through the shared /api upload path with the body tag.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadAnxietyLevelsData(
            @Body request: UploadRequest<AnxietyLevelData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * Anxiety levels are read from getSleepDetailedData, and unlike the sleep-event loads this
     * call takes no module_id.
     */
    @GET("/api/getSleepDetailedData")
    @Headers("Content-Type: application/json")
    fun loadAnxietyLevelsData(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<AnxietyLevelData>>



    /**
     * Sleep info upload, built the same way as the other uploads.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadSleepInfo(
            @Body request: UploadRequest<SleepInfoData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * All filters are optional, so a call with no arguments sends a bare GET to
     * /api/getUserSleepInfo with no query string.
     */
    @GET("/api/getUserSleepInfo")
    @Headers("Content-Type: application/json")
    fun loadSleepInfo(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<SleepInfoData>>



    /**
     * Full-day summary upload through the shared /api path.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadFullSummary(
            @Body request: UploadRequest<FullSummaryData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * This is the only load without a from parameter, so full-day summaries can be filtered only
     * by the from_t/to_t window, sensor_id and limit.
     */
    @GET("/api/getFullDaySummary")
    @Headers("Content-Type: application/json")
    fun loadFullSummary(
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Query("limit") limit: Long? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<FullSummaryData>>


    /**
     * Per-meal data upload through the shared /api path.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadPerMealData(
            @Body request: UploadRequest<PerMealData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * Per-meal data is read from getPeriodMetadata, with the common optional filters.
     */
    @GET("/api/getPeriodMetadata")
    @Headers("Content-Type: application/json")
    fun loadPerMealData(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<PerMealData>>



    /**
     * Short summary upload through the shared /api path.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadShortSummary(
            @Body request: UploadRequest<ShortSummaryData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * Short summaries are read from getUserActivity, and the reply groups must parse as
     * ShortSummaryData.
     */
    @GET("/api/getUserActivity")
    @Headers("Content-Type: application/json")
    fun loadShortSummary(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<ShortSummaryData>>



    /**
     * Pressure upload, sent with the same body tag as the other uploads.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadPressure(
            @Body request: UploadRequest<UserPressureData>,
            @Tag accessId: String = "access_id_in_the_body")
    : Single<StatusResponseData>

    /**
     * Pressure records are read from getUserHeartDataInfo, so that endpoint's groups must parse as
     * UserPressureData.
     */
    @GET("/api/getUserHeartDataInfo")
    @Headers("Content-Type: application/json")
    fun loadPressure(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<UserPressureData>>



    /**
     * Resync range upload through the shared /api path.
     */
    @Headers("Content-Type: application/json")
    @POST("/api")
    fun uploadResyncRangesData(
            @Body request: UploadRequest<ResyncRangeData>,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<StatusResponseData>

    /**
     * Resync ranges are read back from getResyncRanges, with the common optional filters.
     */
    @GET("/api/getResyncRanges")
    @Headers("Content-Type: application/json")
    fun loadResyncRangesData(
            @Query("from") from: Long? = null,
            @Query("from_t") fromT: Long? = null,
            @Query("to_t") toT: Long? = null,
            @Query("limit") limit: Long? = null,
            @Query("sensor_id") sensorId: String? = null,
            @Header("accessid") accessIdHeader: String? = null,
            @Tag accessId: String = "access_id_in_the_header"
    ): Single<LoadResponse<ResyncRangeData>>


}
