/*
 * Wraps one WeightPayload under "item"; "local_id" stays null unless given.
 */
package com.syraren.healbesdk.server_api.weight.entity

import com.google.gson.annotations.SerializedName

data class WeightModel(
        @SerializedName("local_id")
        private val localId: Long? = null,
        @SerializedName("item")
        internal val item: WeightPayload
)
