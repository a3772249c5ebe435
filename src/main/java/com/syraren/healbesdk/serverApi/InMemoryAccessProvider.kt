/*
 * Keeps the access id only in a mutable property. Logout just clears it, and saving a response
 * with a null accessId keeps the previous id.
 */
package com.syraren.healbesdk.serverApi

import com.syraren.healbesdk.serverApi.user.UserAuthResponse

open class InMemoryAccessProvider(override var accessId: String = "") : AccessProvider {

    override fun logout() {
        clearAccessId()
    }

    override fun clearAccessId() {
        // This resets the id to the constructor's default value.
        accessId = ""
    }

    @Throws(NullPointerException::class, IllegalArgumentException::class)
    override fun saveAccessId(response: UserAuthResponse) {
        response.accessId?.let {
            accessId = it
        }
    }
}
