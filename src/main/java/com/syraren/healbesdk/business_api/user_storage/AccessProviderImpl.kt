/*
 * Links the server layer's access handling to local user storage. The access id is read from the
 * stored auth data, and a login response replaces that data. Clearing stores the empty value, and
 * logout waits for the user delegate's logout to finish.
 */
package com.syraren.healbesdk.business_api.user_storage

import com.syraren.healbesdk.business_api.UserDelegate
import com.syraren.healbesdk.business_api.user.data.AuthData
import com.syraren.healbesdk.serverApi.AccessProvider
import com.syraren.healbesdk.serverApi.user.UserAuthResponse

class AccessProviderImpl(
        private val userStorage: UserStorage,
        private val userDelegate: UserDelegate
) : AccessProvider {

    override val accessId: String
        get() = userStorage.getAuthData().accessId

    override fun saveAccessId(response: UserAuthResponse) {
        val userUUID = response.userUUID
        val accessId = response.accessId
        // If either the UUID or the access id is missing, null is stored rather than partial data.
        val data = if (userUUID != null && accessId != null) {
            AuthData(accessId, userUUID)
        } else null
        userStorage.setAuthData(data)
    }

    override fun clearAccessId() {
        userStorage.setAuthData(AuthData.EMPTY)
    }

    override fun logout() {
        userDelegate.logout().blockingGet()
    }
}
