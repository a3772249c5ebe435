/*
 * Decodes an article date from JSON into a Long, accepting either a number or a string in
 * ArticleModel.DATE_FORMAT, and encodes it back as a plain Long.
 */
package com.syraren.articles.models

import com.syraren.healbesdk.utils.dateutil.timestamp
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.internal.toLongOrDefault

object ArticleModelDateSerializer : KSerializer<Long> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("ArticleModelDate", PrimitiveKind.LONG)

    /**
     * SimpleDateFormat is not thread-safe, so parsing below locks on this shared instance.
     */
    private val SIMPLE_DATE_FORMAT = SimpleDateFormat(ArticleModel.DATE_FORMAT, Locale.US)

    override fun serialize(encoder: Encoder, value: Long) {
        encoder.encodeLong(value)
    }

    override fun deserialize(decoder: Decoder): Long {
        // Only JSON decoding is supported; any other decoder fails here with
        // IllegalArgumentException.
        require(decoder is JsonDecoder)
        val jsonContent = decoder.decodeJsonElement().jsonPrimitive
        val dateValue = jsonContent.contentOrNull
        return when {
            // A JSON null date becomes 0.
            dateValue == null -> 0L
            // Parsing with a ParsePosition returns null instead of throwing, so an unparseable
            // string also falls back to 0.
            jsonContent.isString -> synchronized(SIMPLE_DATE_FORMAT) { SIMPLE_DATE_FORMAT.parse(dateValue, ParsePosition(0)) }?.let { it.timestamp }
                ?: 0L
            else -> dateValue.toLongOrDefault(0L)
        }
    }
}
