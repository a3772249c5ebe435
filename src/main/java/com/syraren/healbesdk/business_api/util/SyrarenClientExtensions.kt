/*
 * Gives the client's sensor name, falling back to the default wristband's name, which it waits for
 * blocking.
 */
@file:JvmName("SyrarenClientExtensions")

package com.syraren.healbesdk.business_api.util

import com.syraren.healbesdk.business_api.user_storage.UserStorage
import com.syraren.healbesdk.device_api.SyrarenClient

fun SyrarenClient.getSensorName(storage: UserStorage) : String {
    return this.sensorName ?: storage.defaultWristband.blockingGet().name
}
