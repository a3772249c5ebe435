/*
 * Formats an intent's extras as a bracketed, comma-separated key=value list, showing sign-in
 * accounts as their display name and email, and offers an unchecked element cast for arrays.
 */
@file:JvmName("Utils")

package com.syraren.googlefit.utils

import android.content.Intent
import android.os.Bundle

import com.google.android.gms.auth.api.signin.GoogleSignInAccount

fun parseIntent(intent: Intent?): String {
    return intent?.let {
        // This returns from parseIntent itself, so an intent without extras gives "[]", while a
        // null intent gives "null".
        val bundle = it.extras ?: return "[]"
        bundle.keySet()
            .joinToString(",", "[", "]") { key -> "$key=${toStringSomething(bundle, key)}" }
    } ?: "null"
}

private fun toStringSomething(bundle: Bundle, s: String): String {
    val value = bundle.get(s)
    return if (value is GoogleSignInAccount) "name: ${value.displayName}, email: ${value.email}"
    else value.toString()
}

inline fun <T, reified R> cast(array: Array<T>): Array<R> = array.map { it as R }.toTypedArray()
