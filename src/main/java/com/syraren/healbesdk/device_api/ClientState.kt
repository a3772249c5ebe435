/*
 * Lists the states a client passes through, from the link states through authorization,
 * configuration, firmware checks, initialization, sensor start and validation, up to READY. A
 * companion extension turns a raw connection state into the matching value here.
 */
package com.syraren.healbesdk.device_api

import com.syraren.healbesdk.device_api.internal.ConnectionState

enum class ClientState {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    DISCONNECTED,

    AUTHORIZING,
    AUTHORIZED,
    REQUEST_PIN_CODE,
    REQUEST_NEW_PIN_CODE,

    ERROR_STATE,

    CONFIGURING,
    CONFIGURED,
    GOBE_NAME_UPDATING,
    GOBE_NAME_UPDATED,
    FW_CHECKING,
    FW_CHECKED,
    REQUEST_UPDATE_FW,
    REQUEST_FUNC_FW,

    INITIALIZING,
    REQUEST_INITIALIZING,
    INITIALIZED,

    REQUEST_SENSOR_START,
    WAIT_FOR_RESTART,
    REQUEST_RESET_SENSOR,

    USER_INFO_VALIDATING,
    USER_INFO_VALIDATED,
    USER_CONFIG_VALIDATING,
    USER_CONFIG_VALIDATED,

    API_CHECKING,
    API_CHECKED,

    READY;

    companion object {
        @JvmStatic
        fun ConnectionState.toClientState(): ClientState = when (this) {
            ConnectionState.CONNECTING -> CONNECTING
            ConnectionState.CONNECTED -> CONNECTED
            ConnectionState.DISCONNECTING -> DISCONNECTING
            ConnectionState.DISCONNECTED -> DISCONNECTED
        }
    }
}
