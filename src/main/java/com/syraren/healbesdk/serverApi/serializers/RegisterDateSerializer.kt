/*
 * Maps a nullable Long of epoch seconds to a UTC "yyyy-MM-dd HH:mm:ss" string with no zone marker,
 * and maps JSON null to Kotlin null in both directions.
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

object RegisterDateSerializer : KSerializer<Long?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("RegisterDate", PrimitiveKind.LONG)

    override fun deserialize(decoder: Decoder): Long? {
        // The null mark must be checked before reading, because a null token can't be decoded as
        // text.
        return if (decoder.decodeNotNullMark()) {
            // The server text lacks the ISO "T" separator and the zone, so both are added:
            // "2020-08-30 13:04:34" becomes "2020-08-30T13:04:34Z" and is read as UTC.
            val dateString = decoder.decodeString()
                .replace(' ', 'T')
                .plus("Z")

            dateString.toInstant().epochSeconds
        } else {
            decoder.decodeNull()
        }
    }

    override fun serialize(encoder: Encoder, value: Long?) {
        if (value == null) {
            encoder.encodeNull()
        } else {
            // An instant built from whole seconds prints with no fraction, so take(19) keeps
            // exactly the date and time.
            val dateString = Instant.fromEpochSeconds(value).toString() // "2020-08-30T13:04:34Z"
                .take(19) // without Z
                .replace('T', ' ')  // "2020-08-30 13:04:34"

            encoder.encodeString(dateString)
        }
    }

}
