/*
 * Distance unit enum whose constants serialize as the lowercase strings "km" and "mi" instead of
 * their Kotlin names.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class DistanceUnitNetwork {
    @SerialName("km")
    KM,

    @SerialName("mi")
    MI
}
