package com.syraren.googlefit

import timber.log.BaseSyrarenDebugTree

class GoogleFitDebugTree : BaseSyrarenDebugTree() {
    override val applicationId: String = "com.syraren.googlefit"

    /**
     * Logging stays enabled while debug mode is off.
     */
    override val isDebug: Boolean = false

    override val isLogEnabled: Boolean = true
}
