/*
 * Generic reply envelope that Gson fills for every DataService load. T comes from the calling
 * method's return type, e.g. LoadResponse<SleepInfoData> for loadSleepInfo.
 */
package com.syraren.healbesdk.server_api.periodic_data

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.syraren.healbesdk.server_api.adapters.ListIntegerTypeAdapter
import com.syraren.healbesdk.server_api.periodic_data.entity.DataGroup

/**
 * Every field is nullable, so a reply missing a key leaves that field null. response_code is
 * parsed by ListIntegerTypeAdapter instead of Gson's default list handling.
 */
data class LoadResponse<T>(
        @JsonAdapter(ListIntegerTypeAdapter::class)
        @SerializedName("response_code")
        var responseCode: List<Int>?,
        @SerializedName("from")
        var from: Long?,
        @SerializedName("count")
        var count: Long?,
        @SerializedName("limit")
        var limit: Long?,
        @SerializedName("total")
        var total: Long?,
        @SerializedName("groups")
        var dataGroups: List<DataGroup<T>>?)
