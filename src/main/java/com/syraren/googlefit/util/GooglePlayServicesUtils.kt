/*
 * Reports whether Google Play services can be used on the device.
 */
package com.syraren.googlefit.util

import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability

class GooglePlayServicesUtils(private val context: Context) {

    /**
     * Counts only ConnectionResult.SUCCESS as available, so a device needing an update also
     * returns false.
     */
    fun hasGooglePlayInstalled(): Boolean {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }
}
