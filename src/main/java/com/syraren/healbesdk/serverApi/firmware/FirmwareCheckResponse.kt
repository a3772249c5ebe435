/*
 * Holds the decoded server reply to a firmware check, implementing CoreResponse so the shared
 * response fields sit beside both a single and a list form of available firmware.
 */
package com.syraren.healbesdk.serverApi.firmware

import com.syraren.healbesdk.serverApi.CoreResponse
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetwork
import com.syraren.healbesdk.serverApi.serializers.ListIntegerSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FirmwareCheckResponse(
    @Serializable(with = ListIntegerSerializer::class)
    @SerialName("response_code")
    override val responseCode: List<Int>,
    val availableFirmware: FirmwareNetwork? = null,
    val availableFirmwares: List<FirmwareNetwork> = emptyList(),
    override val timestamp: Long? = null,
    override val request: Int? = null
) : CoreResponse
