/*
 * Holds a discovered device's name, MAC and saved flag; toFoundDevice builds it from a
 * SyrarenDevice.
 */
package com.syraren.healbegobe.presentation.viewmodel.quickStart

import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

data class FoundDevice(
    val name: String,
    val mac: String,
    val saved: Boolean
)

fun SyrarenDevice.toFoundDevice(saved: Boolean) =
    FoundDevice(name, mac, saved)
