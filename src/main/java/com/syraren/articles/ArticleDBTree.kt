/*
 * Supplies the articles application id to the inherited DBTree logging base.
 */
package com.syraren.articles

import android.content.Context
import com.syraren.healbesdk.logger.DBTree

internal class ArticleDBTree(context: Context) : DBTree(context) {
    override fun getApplicationId(): String = "com.syraren.articles"
}
