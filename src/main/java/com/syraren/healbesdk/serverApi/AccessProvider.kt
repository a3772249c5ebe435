/*
 * Declares how an access id is saved, cleared and dropped on logout. logoutWhenError calls logout
 * only when the response codes include 30, and it logs any exception from logout instead of
 * rethrowing it.
 */
package com.syraren.healbesdk.serverApi

import com.syraren.healbesdk.serverApi.user.UserAuthResponse
import com.syraren.healbesdk.utils.Logger

interface AccessProvider {
    val accessId: String

    fun logout()

    fun logoutWhenError(responseCodes: List<Int>) {
        if (responseCodes.contains(
                30
            )
        ) {
            try {
                logout()
            } catch (e: Exception) {
                Logger.log(
                    "AccessProvider",
                    e,
                    "Logout failed due to: ${e.message}"
                )
            }
        }
    }

    fun saveAccessId(response: UserAuthResponse)

    fun clearAccessId()
}
