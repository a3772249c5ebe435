package com.syraren.articles.ui.widgets

import kotlin.jvm.internal.Lambda

/**
 * Does nothing when invoked; passed to ArticlesTopAppBar as its action.
 */
internal object ArticlesWidgetsLambda3Action1 : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
