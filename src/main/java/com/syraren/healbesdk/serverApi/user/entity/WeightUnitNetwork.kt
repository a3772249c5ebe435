/*
 * Lists the weight units, each read from and written as the exact JSON string in its serial name.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class WeightUnitNetwork {

    @SerialName("kg")
    KG,

    @SerialName("lbs")
    LBS,

    @SerialName("jin")
    JIN,

    /**
     * This serial name includes an ampersand, so it differs from the constant's own name.
     */
    @SerialName("st&lb")
    ST_LBS;
}
