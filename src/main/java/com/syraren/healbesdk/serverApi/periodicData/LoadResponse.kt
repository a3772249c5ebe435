/*
 * Holds a decoded load reply for periodic data: the numeric fields from, count, limit and total,
 * the response codes, and record groups typed by the caller's NetworkRecord subtype.
 */
package com.syraren.healbesdk.serverApi.periodicData

import com.syraren.healbesdk.serverApi.periodicData.entity.DataGroup
import com.syraren.healbesdk.serverApi.periodicData.entity.NetworkRecord
import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a reply that lacks a key still decodes; response_code is
 * read through ListIntegerSerializer, and the groups key fills dataGroups.
 */
@Serializable
data class LoadResponse<T: NetworkRecord>(
        @SerialName("response_code")
        @Serializable(with = ListIntegerSerializer::class)
        val responseCode: List<Int>? = null,
        val from: Long? = null,
        val count: Long? = null,
        val limit: Long? = null,
        val total: Long? = null,
        @SerialName("groups")
        val dataGroups: List<DataGroup<T>>? = null
)
