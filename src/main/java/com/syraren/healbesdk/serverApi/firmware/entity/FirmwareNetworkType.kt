/*
 * Models the firmware type code as a sealed hierarchy: four singletons for the known codes 1, 2, 3
 * and 16, plus an Unknown class that carries any other code. parse turns a raw code into one of
 * these, and equality and hashing look only at the code.
 */
package com.syraren.healbesdk.serverApi.firmware.entity

sealed class FirmwareNetworkType private constructor(val type: Int) {

    companion object {

        /**
         * Example: parse(16) returns Base, while parse(5) builds a new Unknown(5) on each call,
         * and those instances still compare equal.
         */
        internal fun parse(type: Int): FirmwareNetworkType {
            return when (type) {
                Functional.type -> Functional
                Display.type -> Display
                Communication.type -> Communication
                Base.type -> Base
                else -> Unknown(type)
            }
        }
    }

    /**
     * Only the code is compared, so Unknown(2) equals Display.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is FirmwareNetworkType) return false

        return type == other.type
    }

    override fun hashCode(): Int {
        return type
    }

    object Functional : FirmwareNetworkType(1) {

        override fun toString(): String = "FirmwareNetworkType.Functional ($type)"
    }

    object Display : FirmwareNetworkType(2) {

        override fun toString(): String = "FirmwareNetworkType.Display ($type)"
    }

    object Communication : FirmwareNetworkType(3) {

        override fun toString(): String = "FirmwareNetworkType.Communication ($type)"
    }

    object Base : FirmwareNetworkType(16) {

        override fun toString(): String = "FirmwareNetworkType.Base ($type)"
    }

    class Unknown(type: Int) : FirmwareNetworkType(type) {

        override fun toString(): String = "FirmwareNetworkType.Unknown ($type)"
    }
}
