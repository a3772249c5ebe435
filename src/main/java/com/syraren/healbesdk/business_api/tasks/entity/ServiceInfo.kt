/*
 * Holds a sensor's identity and version data as a serializable value. Raw version numbers are
 * shown as lowercase hex text by the getters and toString. EMPTY is a shared placeholder that is
 * recognized by reference.
 */
package com.syraren.healbesdk.business_api.tasks.entity

import kotlinx.serialization.Serializable

@Serializable
data class ServiceInfo(
    val sensorId: String,
    val apiVersionRaw: Long,
    val apiFlags: Byte,
    val firmwareVersionRaw: Long,
    val fwFlags: Byte,
    /** Bluetooth mac address */
    val mac: String,
    val baseFirmwareVersionRaw: Long,
    /** Bluetooth adapter firmware version */
    val bleFirmwareVersion: String,
    val displayFirmwareVersionRaw: Long
) {

    /**
     * Each getter renders its raw Long in base 16 with no prefix or padding, so 6699 becomes
     * "1a2b".
     */
    val apiVersion: String
        get() = apiVersionRaw.toString(16)
    val funcFirmwareVersion: String
        get() = firmwareVersionRaw.toString(16)
    val baseFirmwareVersion: String
        get() = baseFirmwareVersionRaw.toString(16)
    val displayFirmwareVersion: String
        get() = displayFirmwareVersionRaw.toString(16)

    /**
     * This is true when any of the three strings is empty. EMPTY is therefore invalid, and so is
     * any other instance with those fields blank.
     */
    fun isInvalid(): Boolean {
        return bleFirmwareVersion.isEmpty() || mac.isEmpty() || sensorId.isEmpty()
    }

    override fun toString(): String {
        // This is an identity check, so a separately built copy with all-default fields still
        // prints in full.
        return if (this === EMPTY)
            "ServiceInfo(EMPTY)"
        else
            "ServiceInfo(sensorId='$sensorId', " +
                    "apiVersion=${apiVersionRaw.toString(16)}, " +
                    "apiFlags=${apiFlags.toString(16)}, " +
                    "firmwareVersion=${firmwareVersionRaw.toString(16)}, " +
                    "fwFlags=${fwFlags.toString(16)}, " +
                    "mac=$mac, " +
                    "baseFirmwareVersion=${baseFirmwareVersionRaw.toString(16)}, " +
                    "bleFirmwareVersion=$bleFirmwareVersion, " +
                    "displayFirmwareVersion=${displayFirmwareVersionRaw.toString(16)})"

    }

    companion object {
        @JvmField
        val EMPTY = ServiceInfo("", 0, 0, 0, 0, "", 0, "", 0)

        @JvmStatic
        fun isEmpty(serviceInfo: ServiceInfo): Boolean {
            // A data-class copy with the same values fails this test, because only the shared
            // instance matches.
            return EMPTY === serviceInfo
        }
    }
}
