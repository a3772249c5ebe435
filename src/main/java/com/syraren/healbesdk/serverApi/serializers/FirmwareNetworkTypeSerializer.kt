/*
 * Writes a FirmwareNetworkType as its plain integer type code and reads it back through
 * FirmwareNetworkType.parse, so the JSON holds a number rather than an enum name.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetworkType
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object FirmwareNetworkTypeSerializer : KSerializer<FirmwareNetworkType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("FirmwareNetworkType", PrimitiveKind.INT)

    /**
     * This method makes no check of the decoded code, so parse alone decides what an unexpected
     * code turns into.
     */
    override fun deserialize(decoder: Decoder): FirmwareNetworkType {
        return FirmwareNetworkType.parse(decoder.decodeInt())
    }

    override fun serialize(encoder: Encoder, value: FirmwareNetworkType) {
        encoder.encodeInt(value.type)
    }
}
