@file:JvmName("HexResponseBufferFastKt")

package com.syraren.healbesdk.device_api.utils

/**
 * Visible only inside this file.
 */
private const val TAG = "HexResponseBufferFast"
