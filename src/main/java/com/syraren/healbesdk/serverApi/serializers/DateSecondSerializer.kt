/*
 * Does the same string mapping as the millisecond variant, but the Long holds whole seconds since
 * the Unix epoch.
 */
package com.syraren.healbesdk.serverApi.serializers

import kotlinx.datetime.Instant
import kotlinx.datetime.toInstant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object DateSecondSerializer : KSerializer<Long> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("EpochSeconds", PrimitiveKind.LONG)

    /**
     * Any fraction of a second is dropped: "1970-01-01T00:00:01.500Z" gives 1, so a decode
     * followed by an encode loses the fraction.
     */
    override fun deserialize(decoder: Decoder): Long {
        return decoder.decodeString().toInstant().epochSeconds
    }

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeString(Instant.fromEpochSeconds(value).toString())
    }
}
