/*
 * Holds per-user account settings decoded with kotlinx serialization, with the stored email and
 * first-connection flag kept private behind read-only accessors. The first-connection flag is the
 * only mutable field, and two methods set and clear it.
 */
package com.syraren.healbesdk.business_api.user.data

import com.syraren.healbesdk.business_api.user.data.serializers.DateSerializer
import java.util.Date
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Missing fields decode to their defaults, so an absent email gives an empty userEmail rather than
 * null.
 */
@Serializable
data class UserConfig(

    @SerialName("userEmail")
    private val _userEmail: String? = null,

    @Serializable(with = DateSerializer::class)
    val registerDate: Date? = null,

    @SerialName("passedFirstConnection")
    private var hasPassedFirstConnection: Boolean = false,

    val sendDebugData: Boolean = false

) {
    /**
     * Real user email, cannot be changed.
     */
    @Transient
    val userEmail: String = _userEmail ?: ""

    val isSendDebugData: Boolean
        get() = sendDebugData

    fun isPassedFirstConnection(): Boolean = hasPassedFirstConnection

    fun passedFirstConnection() {
        hasPassedFirstConnection = true
    }

    fun hasNotPassedFirstConnection() {
        hasPassedFirstConnection = false
    }
}
