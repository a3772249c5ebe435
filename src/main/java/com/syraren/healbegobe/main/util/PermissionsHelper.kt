/*
 * Checks through ContextCompat whether the held context has been granted a given runtime
 * permission.
 */
package com.syraren.healbegobe.main.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionsHelper(private val context: Context) {
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
