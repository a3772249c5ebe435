/*
 * A serializable integration record with an id, a name, and a nullable value stored under the
 * serialized key integration_value.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserIntegrationsNetwork(
    val id: Int,
    val name: String,
    @SerialName("integration_value")
    val integrationValue: String?
) {
    /**
     * String constants naming particular integrations.
     */
    companion object {
        const val SEND_EX4_LOGS = "SendEX4Logs"
        const val EMAIL_CONFIRMED_INTEGRATION = "EmailComfirmed"
    }
}
