/*
 * Wraps the Google Play installation check in an instance bound to a stored Context.
 */
package com.syraren.healbegobe.main.util

import android.content.Context

class GooglePlayServicesUtils (private val context: Context) {

    fun hasGooglePlayInstalled(): Boolean {
        return IntentUtils.isGooglePlayInstalled(context)
    }
}
