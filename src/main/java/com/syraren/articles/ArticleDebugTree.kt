package com.syraren.articles

import timber.log.BaseSyrarenDebugTree

internal class ArticleDebugTree : BaseSyrarenDebugTree() {
    override val applicationId = "com.syraren.articles"

    /**
     * Logging stays enabled even though debug mode is off.
     */
    override val isLogEnabled = true
    override val isDebug = false
}
