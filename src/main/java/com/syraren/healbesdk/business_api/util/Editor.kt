/*
 * Normalises MAC address text by dropping non-hex characters and upper-casing the rest in
 * colon-separated pairs.
 */
@file:JvmName("Editor")

package com.syraren.healbesdk.business_api.util

import java.util.Locale

fun formatMac(mac: String): String {
    if (mac.isBlank()) {
        return ""
    }

    val str = mac.replace("[^a-fA-F0-9]".toRegex(), "")
    val sb = StringBuilder()
    val count = str.length
    var i = 0

    while (i < count) {
        var i2 = i + 2
        // An odd count leaves a single last character, e.g. "a1-b2c" becomes "A1:B2:C"; blank
        // input gives an empty string.
        if (i2 > count) {
            i2 = i + 1
        }
        val substring = str.substring(i, i2)
        val locale = Locale.US
        val upper = substring.uppercase(locale)
        sb.append(upper)
        if (i2 < count) {
            sb.append(":")
        }
        i = i2
    }

    return sb.toString()
}
