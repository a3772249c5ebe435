/*
 * Reads a string from a Bundle or an Intent, and formats a result Intent's extras as a log string.
 */
package com.syraren.googlefit.util

import android.content.Intent
import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignInAccount

object GFActivityUtils {

    /**
     * The bundle wins when it holds the key; the intent is checked only otherwise, and null is
     * returned when neither has it.
     */
    internal fun getString(key: String, bundle: Bundle? = null, intent: Intent? = null): String? =
        if (bundle != null && bundle.containsKey(key)) bundle.getString(key)
        else if (intent != null && intent.hasExtra(key)) intent.getStringExtra(key)
        else null

    internal fun parseResultIntent(intent: Intent?): String {
        if (intent == null) return "null"
        val bundle = intent.extras ?: return "[]"
        // Gives "null" for no intent and "[]" for no extras, otherwise something like
        // "[a=1,b=null]".
        return bundle.keySet().joinToString(",", "[", "]") { "$it=${toStringSomething(bundle[it])}" }
    }

    private fun toStringSomething(something: Any?) =
            when (something) {
                is GoogleSignInAccount -> "name: ${something.getDisplayName()}, email: ${something.getEmail()}"
                else -> something.toString()
            }
}
