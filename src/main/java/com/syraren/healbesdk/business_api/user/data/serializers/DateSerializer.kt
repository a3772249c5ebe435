/*
 * Converts a java.util.Date to one long of epoch milliseconds and back. The descriptor tells
 * kotlinx.serialization formats to treat the date as a primitive LONG named DateMillis rather than
 * as a structured object.
 */
package com.syraren.healbesdk.business_api.user.data.serializers

import java.util.Date
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * Stores a date as its epoch milliseconds.
 */
object DateSerializer : KSerializer<Date> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("DateMillis", PrimitiveKind.LONG)

    override fun serialize(encoder: Encoder, value: Date) {
        encoder.encodeLong(value.time)
    }

    /**
     * The round trip is exact to the millisecond: a Date of 1000 ms encodes as 1000 and decodes to
     * the same instant.
     */
    override fun deserialize(decoder: Decoder): Date = Date(decoder.decodeLong())
}
