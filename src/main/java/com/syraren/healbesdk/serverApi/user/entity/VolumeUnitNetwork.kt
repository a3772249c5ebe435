/*
 * Volume unit choices, serialized as the lowercase strings ml and oz.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class VolumeUnitNetwork {
    @SerialName("ml")
    ML,
    @SerialName("oz")
    OZ
}
