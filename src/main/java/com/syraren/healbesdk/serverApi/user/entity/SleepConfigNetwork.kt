/*
 * Serializable sleep settings: the last_modified key may be absent and then decodes as null, but
 * user_sleep_duration must be present.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SleepConfigNetwork(
  @SerialName("last_modified")
  val lastModified: Long? = null,
  @SerialName("user_sleep_duration")
  val userSleepDuration: Int
)
