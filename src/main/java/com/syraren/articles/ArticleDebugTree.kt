/*
 * Configures the inherited debug tree for articles: fixed application id, logging always enabled,
 * non-debug mode.
 */
package com.syraren.articles

import timber.log.BaseSyrarenDebugTree

internal class ArticleDebugTree : BaseSyrarenDebugTree() {
    override fun getApplicationId(): String = "com.syraren.articles"

    override fun isLogEnabled(): Boolean = true
    override fun isDebug(): Boolean = false
}
