/*
 * Request body with an optional access_id and a request field fixed at 11.
 */
package com.syraren.healbesdk.server_api.avatar

import com.google.gson.annotations.SerializedName

class UserDeleteAvatarData(@SerializedName("access_id") val accessId: String? = null) {
    @SerializedName("request") val request: Int = 11
}
