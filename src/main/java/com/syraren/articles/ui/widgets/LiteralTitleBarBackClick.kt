/*
 * A no-argument back-click callback with an empty body, so calling it does nothing.
 */
package com.syraren.articles.ui.widgets

import kotlin.jvm.internal.Lambda

internal object LiteralTitleBarBackClick : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
    }
}
