/*
 * Retrofit interface for syncing weight entries and weight goals with the server: bulk upload,
 * incremental download by last-update time, goal creation and goal status changes. Every call
 * takes the access ID as an accessid header and tags the OkHttp request with the string
 * access_id_in_the_header. Each call returns an RxJava Single with the parsed JSON reply.
 */
package com.syraren.healbesdk.server_api.weight

import com.syraren.healbesdk.server_api.weight.entity.WeightBulkRequest
import com.syraren.healbesdk.server_api.weight.entity.WeightBulkResponse
import com.syraren.healbesdk.server_api.weight.entity.WeightGoalPayload
import com.syraren.healbesdk.server_api.weight.entity.WeightGoalUpdateStatusPayload
import com.syraren.healbesdk.server_api.weight.entity.WeightPayload
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Tag

internal interface WeightService {

    /**
     * Retrofit skips a header whose value is null, so calling with the default accessId sends no
     * accessid header at all.
     */
    @POST("/UsersWeightData/BulkUpdate")
    @Headers("Content-Type: application/json")
    fun weightDataBulkUpdate(
            @Body request: WeightBulkRequest,
            @Header("accessid") accessId: String? = null,
            @Tag tag: String = "access_id_in_the_header"
    ): Single<WeightBulkResponse>

    /**
     * from is sent as a plain string, so the caller must match the server's expected format. A
     * null take drops that query parameter, and order defaults to asc.
     */
    @GET("/UsersWeightData/GetByLastUpdate")
    @Headers("Content-Type: application/json")
    fun getWeightDataByLastUpdate(
            @Query("from") from: String,
            @Query("take") take: Long?,
            @Query("order") order: String = "asc",
            @Header("accessid") accessId: String? = null,
            @Tag tag: String = "access_id_in_the_header"
    ): Single<List<WeightPayload>>

    @POST("/UsersWeightGoal/Create")
    @Headers("Content-Type: application/json")
    fun createWeightGoal(
            @Body weightGoalPayload: WeightGoalPayload,
            @Header("accessid") accessId: String? = null,
            @Tag tag: String = "access_id_in_the_header"
    ): Single<WeightGoalPayload>

    /**
     * Pages like getWeightDataByLastUpdate but sends no order parameter.
     */
    @GET("/UsersWeightGoal/GetByLastUpdate")
    @Headers("Content-Type: application/json")
    fun getWeightGoalsByLastUpdate(
            @Query("from") from: String,
            @Query("take") take: Long?,
            @Header("accessid") accessId: String? = null,
            @Tag tag: String = "access_id_in_the_header"
    ): Single<List<WeightGoalPayload>>

    /**
     * Like createWeightGoal, a status change returns the resulting goal payload.
     */
    @POST("/UsersWeightGoal/ChangeStatus")
    @Headers("Content-Type: application/json")
    fun updateWeightGoalStatus(
            @Body weightGoalUpdateStatusPayload: WeightGoalUpdateStatusPayload,
            @Header("accessid") accessId: String? = null,
            @Tag tag: String = "access_id_in_the_header"
    ): Single<WeightGoalPayload>
}
