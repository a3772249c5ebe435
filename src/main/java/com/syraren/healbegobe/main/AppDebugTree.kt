/*
 * Sets up the base debug tree with a fixed application id, with debug off and logging on.
 */
package com.syraren.healbegobe.main

import timber.log.BaseSyrarenDebugTree

class AppDebugTree : BaseSyrarenDebugTree() {
    override fun isDebug(): Boolean = false

    override fun getApplicationId(): String = "com.syraren.healbegobe"

    override fun isLogEnabled(): Boolean = true
}
