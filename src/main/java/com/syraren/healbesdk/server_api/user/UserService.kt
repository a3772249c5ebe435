/*
 * Retrofit interface for account calls: sign-in, registration, password reset, and loading,
 * uploading or updating the user profile. Each method POSTs a JSON body to the same /api path and
 * returns an RxJava Single holding the parsed reply.
 */
package com.syraren.healbesdk.server_api.user

import com.syraren.healbesdk.server_api.StatusResponseData
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Tag

internal interface UserService {

    /**
     * authUser and registerUser both return UserAuthResponseData, and neither attaches a tag,
     * unlike the calls that carry an access ID.
     */
    @POST("/api")
    @Headers("Content-Type: application/json")
    fun authUser(@Body userAuthRequest: UserAuthRequestData) : Single<UserAuthResponseData>

    @POST("/api")
    @Headers("Content-Type: application/json")
    fun registerUser(@Body userRegisterRequest: UserRegisterRequestData) : Single<UserAuthResponseData>

    @POST("/api")
    @Headers("Content-Type: application/json")
    fun resetPassword(@Body userResetPasswordRequest: UserResetPasswordRequestData) : Single<StatusResponseData>

    /**
     * The default tag string is attached to the OkHttp request, where interceptors can read it
     * with tag(String::class.java); its value marks the access ID as travelling in the body rather
     * than a header.
     */
    @POST("/api")
    @Headers("Content-Type: application/json")
    fun loadUserInfo(@Body userLoadRequestData: UserLoadRequestData,
                     @Tag accessId : String = "access_id_in_the_body") : Single<UserAuthResponseData>

    @POST("/api")
    @Headers("Content-Type: application/json")
    fun uploadUserInfo(@Body userUploadRequestData: UserUploadRequestData,
                       @Tag accessId : String = "access_id_in_the_body") : Single<StatusResponseData>

    /**
     * Takes the same body as uploadUserInfo but expects a full UserAuthResponseData instead of a
     * bare status.
     */
    @POST("/api")
    @Headers("Content-Type: application/json")
    fun updateUserInfo(@Body userUploadRequestData: UserUploadRequestData,
                       @Tag accessId : String = "access_id_in_the_body") : Single<UserAuthResponseData>

}
