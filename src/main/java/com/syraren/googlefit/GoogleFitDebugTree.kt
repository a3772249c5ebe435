/*
 * Debug log tree for Google Fit that reports logging enabled and debug mode off.
 */
package com.syraren.googlefit

import timber.log.BaseSyrarenDebugTree

class GoogleFitDebugTree : BaseSyrarenDebugTree() {
    override fun getApplicationId(): String = "com.syraren.googlefit"

    override fun isDebug(): Boolean = false

    override fun isLogEnabled(): Boolean = true
}
