/*
 * Groups the sleep config and sleep private data; either key may be missing from JSON and then
 * decodes as null.
 */
package com.syraren.healbesdk.serverApi.user.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SleepModuleNetwork(
  val config: SleepConfigNetwork? = null,
  @SerialName("private_data")
  val privateData: SleepPrivateDataNetwork? = null
)
