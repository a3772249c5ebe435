/*
 * Holds one serializable token as a type string paired with its value.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.Serializable

@Serializable
data class Token(
    val type: String,
    val value: String
)
