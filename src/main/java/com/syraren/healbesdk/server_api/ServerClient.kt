/*
 * Builds Retrofit services for two base URLs and caches them. They share one lazily created
 * OkHttpClient, which carries AccessIdSetterInterceptor only when an AccessProvider is given. Each
 * cached property creates its value on the first read and keeps it. Setting endpoint or
 * weightEndpoint clears the dependent caches, so the next read rebuilds against the new URL. The
 * public getters read these properties and assert non-null.
 */
package com.syraren.healbesdk.server_api

import com.google.gson.Gson
import com.syraren.healbesdk.server_api.avatar.AvatarService
import com.syraren.healbesdk.server_api.devices.DevicesService
import com.syraren.healbesdk.server_api.firmware.FirmwareService
import com.syraren.healbesdk.server_api.periodic_data.DataService
import com.syraren.healbesdk.server_api.research.ResearchService
import com.syraren.healbesdk.server_api.user.UserService
import com.syraren.healbesdk.server_api.weight.WeightService
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ServerClient(private val accessProvider: AccessProvider? = null) {

    private val gson = Gson()

    var endpoint = "https://api.service.example/"
        set(value) {
            field = value
            // The Retrofit itself must be cleared too; otherwise the services rebuilt below would
            // still use the old base URL.
            cachedRetrofit = null
            cachedUserService = null
            cachedDataService = null
            cachedFirmwareService = null
            cachedDevicesService = null
            cachedResearchService = null
            // The avatar service takes endpoint directly rather than through Retrofit, so it is
            // cleared here as well.
            cachedAvatarService = null
        }

    var weightEndpoint = "https://api20.service.example/"
        set(value) {
            field = value
            cachedWeightRetrofit = null
            cachedWeightService = null
        }

    /**
     * Built once on first use and shared by every service except the research one.
     */
    private val okHttpClient by lazy {
        createOkHttpClient(accessProvider)
    }

    /**
     * Timeouts are in seconds; passing null for one leaves OkHttp's default for it.
     */
    private fun createOkHttpClient(
            accessProvider: AccessProvider?,
            readTimeout: Long? = 30,
            writeTimeout: Long? = 30,
            connectTimeout: Long? = 30): OkHttpClient {
        val builder = OkHttpClient.Builder()
                .followSslRedirects(true)
        readTimeout?.let { builder.readTimeout(it, TimeUnit.SECONDS) }
        writeTimeout?.let { builder.writeTimeout(it, TimeUnit.SECONDS) }
        connectTimeout?.let { builder.connectTimeout(it, TimeUnit.SECONDS) }

        // Without a provider no interceptor is added, so tagged requests go out without an access
        // id.
        accessProvider?.let { builder.addInterceptor(AccessIdSetterInterceptor(it)) }
        return builder.build()
    }

    /**
     * Caching getter: a null field is replaced by a newly built Retrofit before it is returned.
     * Writing null therefore forces a rebuild on the next read.
     */
    private var cachedRetrofit: Retrofit? = null
        get() = field ?: createRetrofit(endpoint).also { field = it }

    private var cachedWeightRetrofit: Retrofit? = null
        get() = field ?: createRetrofit(weightEndpoint).also { field = it }

    private fun createRetrofit(endpoint: String,
                               client: OkHttpClient = okHttpClient): Retrofit =
            Retrofit.Builder()
                    .baseUrl(endpoint)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()

    private var cachedAvatarService: AvatarService? = null
        get() = field ?: AvatarService(okHttpClient, endpoint, gson).also { field = it }

    /**
     * The cachedRetrofit getter fills a null field before returning it, so a cleared cache is
     * rebuilt here instead of failing the !! check.
     */
    private var cachedDataService: DataService? = null
        get() = field ?: cachedRetrofit!!.create(DataService::class.java).also { field = it }

    private var cachedDevicesService: DevicesService? = null
        get() = field ?: cachedRetrofit!!.create(DevicesService::class.java).also { field = it }

    private var cachedFirmwareService: FirmwareService? = null
        get() = field ?: cachedRetrofit!!.create(FirmwareService::class.java).also { field = it }

    private var cachedUserService: UserService? = null
        get() = field ?: cachedRetrofit!!.create(UserService::class.java).also { field = it }

    /**
     * Uses its own OkHttpClient with writeTimeout 0, which OkHttp treats as no write timeout. It
     * bypasses cachedRetrofit and so builds a separate client rather than reusing okHttpClient.
     */
    private var cachedResearchService: ResearchService? = null
        get() = field
                ?: createRetrofit(endpoint, createOkHttpClient(accessProvider, writeTimeout = 0))
                        .create(ResearchService::class.java).also { field = it }

    /**
     * Built from the weight Retrofit, so it follows weightEndpoint rather than endpoint.
     */
    private var cachedWeightService: WeightService? = null
        get() = field ?: cachedWeightRetrofit!!.create(WeightService::class.java)
                .also { field = it }

    /**
     * Each getter triggers creation on first call; the backing getters never hand back null.
     */
    fun getAvatarService() = cachedAvatarService!!

    fun getDataService() = cachedDataService!!

    fun getDeviceService() = cachedDevicesService!!

    fun getFirmwareService() = cachedFirmwareService!!

    fun getResearchService() = cachedResearchService!!

    fun getUserService() = cachedUserService!!

    internal fun getWeightService() = cachedWeightService!!
}
