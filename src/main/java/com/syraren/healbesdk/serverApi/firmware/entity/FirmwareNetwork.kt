/*
 * Holds one firmware entry from the server API and can be serialized with kotlinx.serialization.
 * The JSON key fwType is read and written through FirmwareNetworkTypeSerializer as a
 * FirmwareNetworkType. Equality ignores case in the three string fields, and hashCode lower-cases
 * those fields so that equal records hash alike. The companion EMPTY record is a blank value, and
 * isEmpty and toString detect it through equals.
 */
package com.syraren.healbesdk.serverApi.firmware.entity

import com.syraren.healbesdk.serverApi.serializers.FirmwareNetworkTypeSerializer
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FirmwareNetwork(

    val firmwareDownloadURL: String,

    val firmwareCRC32: Long,

    val firmwareVersion: String,

    val firmwareUUID: String,

    // Firmware types: 0x01 (functional), 0x02 (display), 0x03 (communication), 0x10 (base)
    @SerialName("fwType")
    @Serializable(with = FirmwareNetworkTypeSerializer::class)
    val firmwareType: FirmwareNetworkType
) {

    /**
     * String fields are compared ignoring case.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is FirmwareNetwork) return false

        // CRC and type are compared exactly, but type equality uses only the numeric code, so
        // Unknown(1) matches Functional here.
        return firmwareDownloadURL.equals(other.firmwareDownloadURL, true)
                && firmwareCRC32 == other.firmwareCRC32
                && firmwareVersion.equals(other.firmwareVersion, true)
                && firmwareUUID.equals(other.firmwareUUID, true)
                && firmwareType == other.firmwareType
    }

    /**
     * Hashes lower-cased strings to stay consistent with [equals].
     */
    override fun hashCode(): Int {
        // Locale.ROOT keeps the lower-casing independent of the device locale. For example, "ABC"
        // and "abc" both hash as "abc", as equals requires.
        var result = firmwareDownloadURL.lowercase(Locale.ROOT).hashCode()
        result = 31 * result + firmwareCRC32.hashCode()
        result = 31 * result + firmwareVersion.lowercase(Locale.ROOT).hashCode()
        result = 31 * result + firmwareUUID.lowercase(Locale.ROOT).hashCode()
        result = 31 * result + firmwareType.hashCode()
        return result
    }

    override fun toString(): String {

        // This check goes through equals, so any record with empty strings, CRC 0 and type code 0
        // prints as EMPTY, not just the companion instance.
        if (isEmpty(this)) return "FirmwareData{EMPTY}"

        return "FirmwareData{" +
                "firmwareDownloadURL='" + firmwareDownloadURL + '\''.toString() +
                ", firmwareCRC32=" + firmwareCRC32 +
                ", firmwareVersion='" + firmwareVersion + '\''.toString() +
                ", firmwareUUID='" + firmwareUUID + '\''.toString() +
                ", firmwareType=" + firmwareType +
                '}'.toString()
    }

    companion object {

        val EMPTY = FirmwareNetwork("", 0, "", "", FirmwareNetworkType.Unknown(0))

        fun isEmpty(obj: FirmwareNetwork): Boolean = obj == FirmwareNetwork.EMPTY
    }
}
