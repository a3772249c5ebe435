/*
 * Reads the app's version name and version code from the package manager. Fixed fallback values
 * are returned when the manager is null, the lookup throws NameNotFoundException, or the version
 * name is null.
 */
package com.syraren.healbegobe.main.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import timber.log.Timber

object Device {
    fun getVersionName(context: Context): String {
        // Kept when the manager is null, the lookup fails, or versionName is null.
        var resultVersionName = "2.9.1"
        val packageManager = context.packageManager ?: return resultVersionName

        try {
            @Suppress("DEPRECATION")
            resultVersionName = packageManager.getPackageInfo(context.packageName, 0).versionName ?: resultVersionName
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
        }

        return resultVersionName
    }

    val syrarenSdkVersionName: String
        get() = "1.4.0"

    fun getVersionCode(context: Context): Int {
        // A null manager yields 0, while a failed lookup leaves the fallback 563.
        val packageManager = context.packageManager ?: return 0

        var versionCode = 563

        try {
            // From API 28 the long code is narrowed with toInt(), which keeps only its low 32
            // bits.
            versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageManager.getPackageInfo(context.packageName, 0)
                    .longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(context.packageName, 0)
                    .versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Timber.e(e)
        }

        return versionCode
    }

    /**
     * Fixed text in the form "name (code)", not read from the package.
     */
    val defaultVersionName: String
        get() = "2.9.1 (563)"
}
