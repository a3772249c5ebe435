/*
 * A no-argument refresh callback with an empty body, so invoking it does nothing.
 */
package com.syraren.articles.ui.widgets

import kotlin.jvm.internal.Lambda

internal object RefreshingArticlesListPreviewRefresh : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
