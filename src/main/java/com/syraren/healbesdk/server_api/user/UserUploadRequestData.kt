package com.syraren.healbesdk.server_api.user

import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.server_api.user.entity.RemoteUserInfoData
import com.syraren.healbesdk.server_api.user.entity.UserIntegrationsData

internal data class UserUploadRequestData @JvmOverloads constructor(
        @SerializedName("user_info") val userInfo: RemoteUserInfoData?,
        @SerializedName("integrations") val integrations: List<UserIntegrationsData>? = null) {
    /**
     * Both fields sit outside the constructor, so equals, hashCode and copy ignore them. The caller
     * sets accessId, as on the other request classes.
     */
    @SerializedName("request")
    var request: Int = 3

    @SerializedName("access_id")
    var accessId: String? = null
}
