/*
 * Retrofit interface that sends a wristband log file as a multipart POST to /api and emits one
 * parsed UploadLogResponseData through an RxJava Single.
 */
package com.syraren.healbesdk.server_api.research

import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Tag

internal interface ResearchService {

    /**
     * Retrofit skips a header whose value is null, so the default null accessId sends no accessid
     * header.
     */
    @Multipart
    @POST("/api")
    fun uploadWristbandLog(
            @Part("request") request: RequestBody,
            @Part("sensor_id") sensorId: RequestBody,
            @Part("type_id") typeId: RequestBody,
            @Part file: MultipartBody.Part,
            @Header("accessid") accessId: String? = null,
            @Tag tag: String = "access_id_in_the_header"
    ) : Single<UploadLogResponseData>
}
