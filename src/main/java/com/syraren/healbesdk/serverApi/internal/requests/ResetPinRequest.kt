/*
 * Builds the serialized body for a PIN reset: device identifiers under "syraren", the access id
 * required by BodyAccessId, and the fixed request code 63.
 */
package com.syraren.healbesdk.serverApi.internal.requests

import com.syraren.healbesdk.serverApi.internal.BodyAccessId
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ResetPinRequest(
    @SerialName("syraren") val data: Map<String, String> = emptyMap(),
    @SerialName("access_id") override val accessId: String) : BodyAccessId {

    @SerialName("request")
    val requestCode = 63

    /**
     * Stores the MAC under "mac" and the BLE serial under "btserrno"; the combined-serial
     * constructor below throws StringIndexOutOfBoundsException on serials shorter than 24
     * characters.
     */
    constructor(mac: String, bleSerial: String, accessId: String)
            : this(mapOf("mac" to mac, "btserrno" to bleSerial), accessId)

    // The first 12 characters of the serial are the MAC, the next 12 the BLE serial.
    constructor(serial: String, accessId: String)
            : this(serial.substring(0, 12), serial.substring(12, 24), accessId)
}
