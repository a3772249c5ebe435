/*
 * Gets the signed-in user's People API record: getToken asks GoogleAuthUtil for a token covering
 * the profile scopes, and getPeopleData sends that token as a Bearer header through a lazily built
 * Retrofit service.
 */
package com.syraren.googlefit.people_api

import android.accounts.Account
import android.content.Context
import com.google.android.gms.auth.GoogleAuthUtil
import com.jakewharton.retrofit2.converter.kotlinx.serialization.asConverterFactory
import com.syraren.googlefit.SignIn
import com.syraren.googlefit.data.internal.GFPerson
import kotlinx.coroutines.rx2.await
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * The Google People API: the signed-in user's gender and birthday.
 */
internal object PeopleApi {

    /**
     * Retrofit resolves endpoint paths against this, so it ends in a slash.
     */
    private const val BASE_URL = "https://people.googleapis.com/v1/"

    /**
     * Unknown JSON keys are ignored, so extra response fields don't break decoding.
     */
    private val service: PeopleService by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(Json { ignoreUnknownKeys = true }.asConverterFactory("application/json".toMediaType()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(PeopleService::class.java)
    }

    /**
     * An OAuth token for the profile scopes. Blocks, so it must not run on the main thread.
     */
    fun getToken(context: Context, account: Account): String =
        GoogleAuthUtil.getToken(context, account, "oauth2:" + SignIn.profileScopes(context).joinToString(" "))

    /**
     * Suspends on the Rx result rather than blocking; personFields selects the fields the API
     * returns.
     */
    suspend fun getPeopleData(token: String, personFields: String): GFPerson =
        service.get(authorization = "Bearer $token", personFields = personFields).await()
}
