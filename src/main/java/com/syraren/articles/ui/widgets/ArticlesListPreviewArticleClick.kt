/*
 * An article click handler that takes one article, ignores it and does nothing.
 */
package com.syraren.articles.ui.widgets

import com.syraren.articles.models.ArticleModel
import kotlin.jvm.internal.Lambda

internal object ArticlesListPreviewArticleClick : Lambda<Unit>(1), Function1<ArticleModel, Unit> {
    override operator fun invoke(article: ArticleModel) {
    }
}
