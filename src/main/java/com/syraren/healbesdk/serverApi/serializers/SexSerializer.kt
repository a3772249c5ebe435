/*
 * Reads and writes SexNetwork as a byte id and uses JSON null for UNKNOWN in both directions.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.serverApi.user.entity.SexNetwork
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SexSerializer : KSerializer<SexNetwork> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Sex", PrimitiveKind.BYTE)

    override fun deserialize(decoder: Decoder): SexNetwork {
        // A null value yields UNKNOWN instead of failing, so missing sex data still decodes to a
        // usable value.
        return if (decoder.decodeNotNullMark()) {
            SexNetwork.byId(decoder.decodeByte())
        } else SexNetwork.UNKNOWN
    }

    override fun serialize(encoder: Encoder, value: SexNetwork) {
        // UNKNOWN is written as null rather than as its id, which matches the decode path, so it
        // reads back as UNKNOWN.
        if (value == SexNetwork.UNKNOWN) {
            encoder.encodeNull()
        } else {
            encoder.encodeByte(value.id)
        }
    }
}
