/*
 * Wraps one weight entry to add, pairing an optional local_id with its item payload.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.SerializedName

internal data class AddWeightModel(
        @SerializedName("local_id")
        private val localId: Long? = null,
        @SerializedName("item")
        internal val item: WeightAddPayload
)
