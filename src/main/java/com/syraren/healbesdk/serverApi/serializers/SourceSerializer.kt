/*
 * Writes a Source as its integer id and reads it back through Source.byId, which keeps the JSON
 * value numeric.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.models.healthdata.Source
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object SourceSerializer : KSerializer<Source> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Source", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): Source {
        return Source.byId(decoder.decodeInt())
    }

    /**
     * Encoding uses id, so id and byId must map to each other for a value to survive a round trip.
     */
    override fun serialize(encoder: Encoder, value: Source) {
        encoder.encodeInt(value.id)
    }
}
