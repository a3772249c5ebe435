/*
 * Maps the Bluetooth adapter state code and the device client state to one of four coarse states.
 * The adapter code decides first. Only when the adapter is on do the client state, and sometimes
 * the SDK's connection-started flag, refine the result.
 */
package com.syraren.healbegobe.presentation.viewmodel

import android.bluetooth.BluetoothAdapter
import com.syraren.healbesdk.business_api.SyrarenSdk
import com.syraren.healbesdk.device_api.ClientState
import com.syraren.healbesdk.device_api.ClientState.*

enum class BluetoothState {
    // Bluetooth adapter is not turned on
    BT_OFF,
    // Turn on reasons: no sdk connection, no device connection
    BT_ON,
    // Connection is started, but not completed
    BT_ACTIVE,
    // Device connection is ready for interaction
    BT_ONLINE;

    companion object {
        /**
         * Any adapter code other than STATE_ON, such as STATE_TURNING_ON, gives BT_OFF whatever
         * the client state is.
         */
        fun getBtState(clientState: ClientState, code: Int): BluetoothState {
            return when (code) {
                BluetoothAdapter.STATE_ON -> {
                    when (clientState) {
                        ClientState.DISCONNECTED, ClientState.DISCONNECTING -> {
                            // A disconnected client still gives BT_ACTIVE if the SDK reports that
                            // a connection has been started.
                            val connectionFlag = SyrarenSdk.get().GOBE.isConnectionStarted()
                            if (connectionFlag) {
                                BT_ACTIVE
                            } else {
                                BT_ON
                            }
                        }
                        else -> when {
                            isBtActive(clientState) -> BT_ACTIVE
                            // READY is not in the active list, so it reaches this branch; any
                            // other unlisted state gives BT_ON.
                            clientState == ClientState.READY -> BT_ONLINE
                            else -> BT_ON
                        }
                    }
                }
                else -> BT_OFF
            }
        }

        private fun isBtActive(state: ClientState): Boolean {
            return when (state) {
                CONNECTING, CONNECTED, AUTHORIZING, AUTHORIZED,
                FW_CHECKING, FW_CHECKED,
                CONFIGURING, CONFIGURED,
                INITIALIZING, INITIALIZED, REQUEST_INITIALIZING,
                REQUEST_RESET_SENSOR, REQUEST_SENSOR_START,
                WAIT_FOR_RESTART,
                USER_INFO_VALIDATING, USER_INFO_VALIDATED,
                USER_CONFIG_VALIDATING, USER_CONFIG_VALIDATED,
                API_CHECKING, API_CHECKED -> true
                else -> false
            }
        }
    }
}
