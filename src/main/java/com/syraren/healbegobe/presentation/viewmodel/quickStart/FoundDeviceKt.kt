@file:JvmName("FoundDeviceKt")

package com.syraren.healbegobe.presentation.viewmodel.quickStart

import com.syraren.healbesdk.business_api.user_storage.entity.SyrarenDevice

/**
 * Copies name and mac from the SDK device; the caller decides whether it counts as saved.
 */
fun SyrarenDevice.toFoundDevice(saved: Boolean) =
    FoundDevice(name, mac, saved)
