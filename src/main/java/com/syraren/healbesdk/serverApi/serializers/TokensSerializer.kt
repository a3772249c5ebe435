/*
 * Packs a Tokens list into one string of space-separated "type:value" pairs and unpacks such a
 * string back into Token objects.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.serverApi.user.entity.Token
import com.syraren.healbesdk.serverApi.user.entity.Tokens
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object TokensSerializer : KSerializer<Tokens> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("Tokens", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Tokens {
        // A JSON null is accepted here and leads to an empty Tokens below instead of an error.
        val value = if (decoder.decodeNotNullMark()) {
            decoder.decodeString()
        } else {
            decoder.decodeNull()
        }

        val tokens = value?.split(*charArrayOf())
            ?.mapNotNull {
                val type = it.split(*charArrayOf())

                // Pieces that split into fewer than two parts are dropped; from longer ones only
                // the first and last parts are kept, as type and value.
                return@mapNotNull if (type.size < 2) null
                else Token(type.first(), type.last())
            }

        return Tokens(tokens.orEmpty())
    }

    override fun serialize(encoder: Encoder, value: Tokens) {
        // An empty list is written as an empty string, never as null, so the field is always
        // present as text.
        if (value.tokens.isNotEmpty()) {
            // Tokens (a, x) and (b, y) give "a:x b:y".
            val stringTokens = value.tokens.joinToString(" ") { "${it.type}:${it.value}" }
            encoder.encodeString(stringTokens)
        } else {
            encoder.encodeString("")
        }
    }

}
