/*
 * Works out which firmware images offered by the server are newer than what the wristband reports,
 * keeping one entry per firmware type. The main constructor records the device's BLE, functional,
 * display and base versions from the service info, then filters the server response. A unit is
 * kept only if its version beats the matching device version, and a later newer unit of an already
 * kept type raises that entry's version instead of adding a duplicate. updateWithServiceInfo
 * refreshes the device versions and prunes entries that are no longer ahead. Equality and hashing
 * compare the versions plus the kept units, regardless of their order.
 */
package com.syraren.healbesdk.business_api.gobe.firmware

import com.syraren.healbesdk.business_api.tasks.entity.ServiceInfo
import com.syraren.healbesdk.device_api.api.FirmwareType
import com.syraren.healbesdk.serverApi.firmware.FirmwareCheckResponse
import com.syraren.healbesdk.serverApi.firmware.entity.FirmwareNetwork

import timber.log.Timber

class FirmwareSummary {
    companion object {
        /**
         * Shared instance from the private constructor, with every version zero and no units, so
         * isEmpty is true; toString recognises it by identity.
         */
        @JvmField
        val EMPTY = FirmwareSummary()
    }

    private val newFirmwares: MutableList<FirmwareUnit> = mutableListOf()
    private var bleVersion: Long = 0
    private var funcVersion: Long = 0
    private var baseVersion: Long = 0
    private var displayVersion: Long = 0

    private constructor()

    constructor(serviceInfo: ServiceInfo, checkResponseData: FirmwareCheckResponse) {
        try {
            // The BLE version is read as hexadecimal, so "1A" becomes 26. If parsing fails it
            // stays 0, so any positive BLE unit counts as new.
            bleVersion = serviceInfo.bleFirmwareVersion.toLong(16)
        } catch (e: Exception) {
            Timber.e(e, "%s can`t be parsed", serviceInfo.bleFirmwareVersion)
        }

        funcVersion = serviceInfo.firmwareVersionRaw
        displayVersion = serviceInfo.displayFirmwareVersionRaw
        baseVersion = serviceInfo.baseFirmwareVersionRaw

        checkResponseData.availableFirmware?.let {
            val manuUnit = FirmwareUnit(it)
            if (isNewVersion(manuUnit)) newFirmwares.add(manuUnit)
        }

        // Example with device BLE 5 and an already kept BLE 6: a BLE 8 unit is new but not another
        // type, so the kept entry becomes 8. A BLE 4 unit changes nothing, and a unit of a new
        // type that is not newer than the device is skipped.
        checkResponseData.availableFirmwares
                .map { FirmwareUnit(it) }
                .forEach { thisUnit ->
                    if (isNewVersion(thisUnit) && isAnotherType(thisUnit)) newFirmwares.add(thisUnit)
                    else newFirmwares.firstOrNull { it.type == thisUnit.type && it.version < thisUnit.version }?.version = thisUnit.version
                    // none new firmware as this one, update it`s version
                }
    }

    fun isEmpty(): Boolean {
        return newFirmwares.isEmpty()
    }

    fun getSize(): Int {
        return newFirmwares.size
    }

    fun updateWithServiceInfo(serviceInfo: ServiceInfo) {
        try {
            // If parsing fails, the previous BLE version is kept.
            bleVersion = serviceInfo.bleFirmwareVersion.toLong(16)
        } catch (e: Exception) {
            Timber.e(e, "%s can`t be parsed", serviceInfo.bleFirmwareVersion)
        }

        funcVersion = serviceInfo.firmwareVersionRaw
        displayVersion = serviceInfo.displayFirmwareVersionRaw
        baseVersion = serviceInfo.baseFirmwareVersionRaw

        // This step only removes entries, dropping those the device now meets or exceeds; for
        // example, a kept BLE 8 goes once the device reports 8.
        newFirmwares.removeAll { !isNewVersion(it) }
    }

    /** This type is not exist in [newFirmwares] list */
    private fun isAnotherType(manuUnit: FirmwareUnit): Boolean {
        return newFirmwares.none { it.type == manuUnit.type }
    }

    /** New version should be greater for current firmwareType */
    private fun isNewVersion(firmwareUnit: FirmwareUnit): Boolean {
        return when (firmwareUnit.type) {
            FirmwareType.BLE -> bleVersion < firmwareUnit.version
            FirmwareType.DISP -> displayVersion < firmwareUnit.version
            FirmwareType.FUNC -> funcVersion < firmwareUnit.version
            FirmwareType.BASE -> baseVersion < firmwareUnit.version
            // Units whose server type maps to no known firmware type are never treated as new, so
            // they never enter the list.
            null -> false
        }
    }

    override fun hashCode(): Int {
        var result = bleVersion.hashCode()
        result = 31 * result + funcVersion.hashCode()
        result = 31 * result + baseVersion.hashCode()
        result = 31 * result + displayVersion.hashCode()
        // The units are hashed as a set, so the result ignores order, in line with listsEquals.
        result = 31 * result + newFirmwares.toSet().hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FirmwareSummary

        if (bleVersion != other.bleVersion) return false
        if (funcVersion != other.funcVersion) return false
        if (baseVersion != other.baseVersion) return false
        if (displayVersion != other.displayVersion) return false
        if (!listsEquals(newFirmwares, other.newFirmwares)) return false

        return true
    }

    /**
     * Compares the lists without regard to order: sizes must match and every unit of one must be
     * found in the other.
     */
    private fun listsEquals(oldList: List<FirmwareUnit>, newList: List<FirmwareUnit>): Boolean {
        if (oldList.size != newList.size) return false
        return newList.containsAll(oldList)
    }

    override fun toString(): String {
        return when {
            this === EMPTY -> "FirmwareSummary(EMPTY)"
            else -> "FirmwareSummary{" +
                    "bleVersion=" + bleVersion +
                    ", funcVersion=" + funcVersion +
                    ", baseVersion=" + baseVersion +
                    ", displayVersion=" + displayVersion +
                    ", newFirmwares=" + newFirmwares +
                    '}'
        }
    }

    class FirmwareUnit(data: FirmwareNetwork) {
        val type: FirmwareType? = FirmwareType.getFwTypeFromServerType(data.firmwareType)
        var version: Long = 0
            internal set

        init {
            try {
                // Unlike the device BLE version, the unit version is parsed as decimal; if parsing
                // fails it stays 0.
                version = data.firmwareVersion.toLong()
            } catch (e: Exception) {
                Timber.e(e, "%s can`t be parsed", data.firmwareVersion)
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is FirmwareUnit) return false

            if (type != other.type) return false
            if (version != other.version) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type?.hashCode() ?: 0
            result = 31 * result + version.hashCode()
            return result
        }

        override fun toString(): String {
            return "FirmwareUnit(type=$type, version=$version)"
        }
    }
}
