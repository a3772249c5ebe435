/*
 * Declares a Retrofit GET of people/me that returns the profile as a Single. personFields is
 * always sent, and a null authorization header or key is left off the request.
 */
package com.syraren.googlefit.people_api

import com.syraren.googlefit.data.internal.GFPerson

import io.reactivex.Single

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Query

internal interface PeopleService {

    @Headers("Accept: application/json")
    @GET("people/me")
    fun get(@Header("Authorization") authorization: String? = null, @Query("personFields") personFields: String, @Query("key") key: String? = null): Single<GFPerson>
}
