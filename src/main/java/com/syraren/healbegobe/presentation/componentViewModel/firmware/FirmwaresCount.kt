/*
 * Firmware state holding the available firmware count; equality, hash and text use only count, so
 * equal counts compare equal.
 */
package com.syraren.healbegobe.presentation.componentViewModel.firmware

class FirmwaresCount(val count: Int) : FirmwareState() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FirmwaresCount) return false

        if (count != other.count) return false

        return true
    }

    override fun hashCode(): Int {
        return count
    }

    override fun toString(): String {
        return "FirmwaresCount(count=$count)"
    }
}
