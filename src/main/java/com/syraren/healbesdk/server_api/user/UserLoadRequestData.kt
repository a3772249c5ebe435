/*
 * JSON body for loading user info; with @JvmOverloads, Java callers can omit either field and take
 * its default.
 */
package com.syraren.healbesdk.server_api.user

import com.google.gson.annotations.SerializedName

internal data class UserLoadRequestData @JvmOverloads constructor(
        @SerializedName("request") val request: Int = 3,
        @SerializedName("access_id") val accessId: String? = null
)
