/*
 * Holds a bulk call's result as WeightModel lists, under the same add and update keys as the
 * request.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.SerializedName

internal data class WeightBulkResponse(
        @SerializedName("add")
        internal val toAdd: List<WeightModel>,
        @SerializedName("update")
        internal val toUpdate: List<WeightModel>
)
