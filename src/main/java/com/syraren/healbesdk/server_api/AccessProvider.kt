/*
 * Stores, clears and supplies authentication data. getAccessId supplies the value that
 * AccessIdSetterInterceptor writes into tagged requests.
 */
package com.syraren.healbesdk.server_api

import com.syraren.healbesdk.business_api.user.data.AuthData
import com.syraren.healbesdk.server_api.user.UserAuthResponseData

interface AccessProvider {
    fun saveAuthData(data: UserAuthResponseData)

    fun saveAuthData(data: AuthData)

    fun clearAuthData()

    fun getAccessId(): String

    fun getAuthData(): AuthData?
}
