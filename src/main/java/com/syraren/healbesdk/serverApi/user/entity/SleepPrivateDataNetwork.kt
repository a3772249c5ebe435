/*
 * Holds sleep private data under a nested private_data key; last_modified must be present, while
 * the payload string may be absent.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SleepPrivateDataNetwork(
  @SerialName("last_modified")
  val lastModified: Long,
  @SerialName("private_data")
  val privateData: String? = null
)
