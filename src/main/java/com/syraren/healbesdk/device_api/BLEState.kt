/*
 * Holds one Bluetooth link state together with a status derived from a raw numeric code. Codes
 * from the Bluetooth stack and three negative local codes defined in the companion are mapped to
 * the Status enum once, at construction. Equality and hashing use only the state and the mapped
 * status, not the raw code.
 */
package com.syraren.healbesdk.device_api

import timber.log.Timber

class BLEState(val state: State = State.DISCONNECTED, statusCode: Int = 0) {

    enum class State {
        /**
         * GoBe starts connect procedure.
         */
        CONNECTING,
        /**
         * GoBe connected, but states are ambiguous.
         * Check status for detailed information.
         */
        CONNECTED,
        DISCOVERING,
        DISCOVERY_ERROR,
        /**
         * Emitted after a service has been discovered.
         */
        DISCOVERED,
        /**
         * Start services registration
         */
        REGISTER_SERVICES,
        REGISTER_SERVICES_FAIL,
        SERVICES_REGISTERED,

        DISCONNECTING,
        DISCONNECTED
    }

    enum class Status {
        UNKNOWN,
        SUCCESS,
        OUT_OF_RANGE,
        DISCONNECTED_BY_DEVICE,
        BOND_ISSUE,
        NOT_FOUND,
        INTERNAL_GATT_ERROR,
        DISCOVERY_TIMEOUT,
        UNABLE_TO_REGISTER_SERVICES,
        CONNECT_ESTABLISHING_FAILED
    }

    /**
     * Two instances built from different unknown codes both get UNKNOWN and therefore compare
     * equal when their states match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BLEState) return false

        if (state != other.state) return false
        if (status != other.status) return false

        return true
    }

    override fun hashCode(): Int {
        var result = state.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    override fun toString(): String {
        return "BLEState(state=$state, status=$status)"
    }

    /**
     * Computed during construction from statusCode. For example, statusCode 0x13 gives
     * DISCONNECTED_BY_DEVICE, and 0x16 gives BOND_ISSUE. Any code not listed falls to UNKNOWN and
     * is logged with the state.
     */
    val status: Status = when (statusCode) {
        0 -> Status.SUCCESS
        0x08 //HCI Connection Timeout
        -> Status.OUT_OF_RANGE
        0x85 // GATT_ERROR
        -> Status.NOT_FOUND
        0x3E -> Status.CONNECT_ESTABLISHING_FAILED
        0x81 // GATT_INTERNAL_ERROR
        -> Status.INTERNAL_GATT_ERROR
        // A negative value such as -101 cannot come from the Bluetooth stack codes above, so it
        // never clashes with them.
        DISCOVERY_TIMEOUT -> Status.DISCOVERY_TIMEOUT
        0x13 // CONN_TERMINATE_PEER_USER
        -> Status.DISCONNECTED_BY_DEVICE
        0x16 // CONN_TERMINATE_LOCAL_HOST
        -> Status.BOND_ISSUE
        UNABLE_TO_REGISTER_SERVICES -> Status.UNABLE_TO_REGISTER_SERVICES
        else -> Status.UNKNOWN.also {
            Timber.d("unknown status $statusCode for state $state")
        }
    }

    companion object {
        @JvmField
        val EMPTY = BLEState(State.DISCONNECTED, 0)
        /**
         * Negative values keep these local codes apart from the positive Bluetooth status codes
         * matched in the status mapping.
         */
        const val DISCOVERY_TIMEOUT = -101
        const val UNABLE_TO_DISCOVERY = -103
        const val UNABLE_TO_REGISTER_SERVICES = -102
    }
}
