/*
 * Retrofit endpoint that fetches a raw help page by locale and page name. utm_source and
 * utm_medium are fixed, and the caller supplies utm_campaign.
 */
package com.syraren.healbegobe.main.userdata.help

import io.reactivex.Single
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface HelpService {

    @GET("{locale}/{name}/?utm_source=android_app&utm_medium=help")
    fun getHelp(
        @Path("locale") locale: String,
        @Path("name") name: String,
        @Query("utm_campaign") campaign: String
    ): Single<ResponseBody>
}
