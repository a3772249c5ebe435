/*
 * Retrofit interface whose four calls all POST a JSON body to the same /api path and differ only
 * in body and response types. Each returns an RxJava Single that emits the parsed response. Each
 * call attaches a String tag to the outgoing request. The tag's default value applies only to
 * Kotlin callers; Java callers must pass it explicitly.
 */
package com.syraren.healbesdk.server_api.devices

import com.syraren.healbesdk.server_api.StatusResponseData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Tag

interface DevicesService {

    @Headers("Content-Type: application/json")
    @POST("/api")
    fun getWristband(@Body data: GetWristbandRequestData,
                     @Tag tag: String = "access_id_in_the_body"): Single<WristbandResponseData>

    @Headers("Content-Type: application/json")
    @POST("/api")
    fun resetPin(@Body data: ResetPinRequestData,
                 @Tag tag: String = "access_id_in_the_body"): Single<StatusResponseData>

    @Headers("Content-Type: application/json")
    @POST("/api")
    fun updatePhones(@Body data: UpdatePhonesRequestData,
                     @Tag tag: String = "access_id_in_the_body"): Single<StatusResponseData>

    @Headers("Content-Type: application/json")
    @POST("/api")
    fun registerWristband(@Body data: WristbandRegisterRequestData,
                          @Tag tag: String = "access_id_in_the_body"): Single<StatusResponseData>
}
