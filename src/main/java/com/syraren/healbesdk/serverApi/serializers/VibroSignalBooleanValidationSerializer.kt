package com.syraren.healbesdk.serverApi.serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder

/**
 * Serializer and deserializer of VibroSignal value. It changes state type from a boolean to an Int.
 *
 * 0 - false (disabled)
 * any other value - true (enabled)
 * null - true (default)
 */
object VibroSignalBooleanValidationSerializer : KSerializer<Boolean> {

    private const val DEFAULT_VIBRO_SIGNAL = true

    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("VibroSignal", PrimitiveKind.INT)

    override fun serialize(encoder: Encoder, value: Boolean) {
        encoder.encodeInt(if (value) 1 else 0)
    }

    override fun deserialize(decoder: Decoder): Boolean {
        // Other formats fail with IllegalArgumentException.
        require(decoder is JsonDecoder)

        // For 0 the result is false, for 2 it is true, and for null it is the default true. The
        // null token must be consumed with decodeNull before returning.
        return if (decoder.decodeNotNullMark()) {
            decoder.decodeInt() != 0
        } else {
            decoder.decodeNull()
            DEFAULT_VIBRO_SIGNAL
        }
    }
}
