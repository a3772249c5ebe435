/*
 * Holder tying a page's day offset and ComposeView to its adapter; nestedScrollTo only records the
 * offset the adapter passes.
 */
package com.syraren.healbegobe.ui.graph.compose.common

import androidx.compose.ui.platform.ComposeView

abstract class GraphViewHolderCompose<T>(
    val daysBack: Int,
    val composeView: ComposeView,
    private val adapter: GraphAdapterCompose<*>
) {

    private var scrollViewOffset: Int = 0

    internal fun nestedScrollTo(scrollViewOffset: Int) {
        this.scrollViewOffset = scrollViewOffset
    }
}
