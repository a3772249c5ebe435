/*
 * A Timber tree that writes no log output and forwards only SocketTimeoutException throwables to
 * Crashlytics as non-fatal records.
 */
package com.syraren.healbegobe.main

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.SocketTimeoutException

import timber.log.BaseSyrarenDebugTree

class SocketTimeoutLoggingTree : BaseSyrarenDebugTree() {
    override fun getApplicationId(): String = ""
    override fun isDebug(): Boolean = true
    override fun isLogEnabled(): Boolean = true

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        // The is check also fails for null, so messages without a throwable, or with other
        // exceptions, are dropped.
        if ((t != null) && (t is SocketTimeoutException))
            FirebaseCrashlytics.getInstance().recordException(t)
    }
}
