/*
 * Bundles one bulk call: new entries under add, existing WeightModel records under update.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.SerializedName

internal data class WeightBulkRequest(
        @SerializedName("add")
        internal val toAdd: List<AddWeightModel>,
        @SerializedName("update")
        internal val toUpdate: List<WeightModel>
)
