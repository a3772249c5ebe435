/*
 * Builds an upload request body from a request code chosen by the caller, the data groups of
 * records and an access id.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class UploadRequest<out T : NetworkRecord> (
        @SerialName("request") val requestCode: Int,
        @SerialName("groups") val dataGroups: List<DataGroup<out T>>?,
        @SerialName("access_id") override val accessId: String
) : BodyAccessId
