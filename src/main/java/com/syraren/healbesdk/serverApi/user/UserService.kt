/*
 * Declares the suspend user account calls: login, registration, profile upload and download, and
 * password reset. All calls except resetPassword return UserAuthResponse.
 */
package com.syraren.healbesdk.serverApi.user

import com.syraren.healbesdk.serverApi.StatusResponse
import com.syraren.healbesdk.serverApi.user.entity.UserInfoNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserIntegrationsNetwork
import com.syraren.healbesdk.serverApi.user.entity.UserPhoneNetwork

interface UserService {

    suspend fun authUser(login: String, password: String): UserAuthResponse

    suspend fun registerUser(
            login: String,
            password: String
    ): UserAuthResponse

    /**
     * Because integrations defaults to null, callers can send userInfo alone.
     */
    suspend fun updateUserInfo(
            userInfo: UserInfoNetwork,
            integrations: List<UserIntegrationsNetwork>? = null
    ): UserAuthResponse

    suspend fun downloadUserInfo(
    ): UserAuthResponse

    /**
     * Needs both the login and a phone, and returns only a bare StatusResponse.
     */
    suspend fun resetPassword(
            login: String,
            phone : UserPhoneNetwork
    ): StatusResponse

}
