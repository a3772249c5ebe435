/*
 * Wraps an optional water configuration and reads or writes it through
 * WaterConfigNetworkSerializer instead of the generated serializer.
 */
package com.syraren.healbesdk.serverApi.user.entity

import com.syraren.healbesdk.serverApi.serializers.WaterConfigNetworkSerializer
import kotlinx.serialization.Serializable

@Serializable
data class WaterModuleNetwork(
    @Serializable(with = WaterConfigNetworkSerializer::class)
    val config: WaterConfigNetwork?
)
