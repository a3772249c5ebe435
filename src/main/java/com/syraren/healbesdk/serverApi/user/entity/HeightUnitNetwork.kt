/*
 * Maps three height units to the text values used in serialized form; for example, CM is written
 * as "cm".
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class HeightUnitNetwork {
    @SerialName("inches")
    IN,
    @SerialName("feet&inches")
    FT_IN,
    @SerialName("cm")
    CM
}
