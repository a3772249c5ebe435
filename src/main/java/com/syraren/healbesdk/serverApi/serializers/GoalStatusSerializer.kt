/*
 * Maps a GoalStatus to its integer id on the wire and back through GoalStatus.byId, which keeps
 * the JSON value numeric.
 */
package com.syraren.healbesdk.serverApi.serializers

import com.syraren.healbesdk.models.healthdata.GoalStatus
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object GoalStatusSerializer : KSerializer<GoalStatus> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("GoalStatus", PrimitiveKind.INT)

    override fun deserialize(decoder: Decoder): GoalStatus {
        return GoalStatus.byId(decoder.decodeInt())
    }

    /**
     * Encoding uses the id property, so id and byId must stay inverse for a value to survive a
     * round trip.
     */
    override fun serialize(encoder: Encoder, value: GoalStatus) {
        encoder.encodeInt(value.id)
    }
}
