/*
 * Retrofit calls for firmware: one downloads a file from a caller-given URL as a raw body, the
 * other posts a JSON firmware check to /api.
 */
package com.syraren.healbesdk.server_api.firmware

import io.reactivex.Single

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Tag
import retrofit2.http.Url

interface FirmwareService {

    @GET
    fun firmwareDownload(
            @Url url: String
    ): Single<ResponseBody>

    @Headers("Content-Type: application/json")
    @POST("/api")
    fun firmwareCheck(
            @Body data: FirmwareCheckRequestData,
            @Tag accessId: String = "access_id_in_the_body"
    ): Single<FirmwareCheckResponseData>
}
