/*
 * Pager adapter for exactly seven pages, each a ComposeView cached by position and reused after it
 * is removed. Each view's tag holds its holder, built once by the subclass and repopulated on
 * every instantiateItem.
 */
package com.syraren.healbegobe.ui.graph.compose.common

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.viewpager.widget.PagerAdapter

abstract class GraphAdapterCompose<T>(collection: ViewGroup) : PagerAdapter() {

    companion object

    private var savedScrollViewOffset: Int = 0

    protected var collection: ViewGroup = collection
        private set

    /**
     * arrayOfNulls(count) calls getCount during construction, giving seven slots.
     */
    private val cached: Array<ComposeView?> = arrayOfNulls(count)

    private var isFirstTimeInstantiated = true

    final override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var view = cached[position]
        if (view == null) {
            view = ComposeView(container.context)
            // The composition is disposed only when the view tree lifecycle is destroyed, not when
            // the page leaves the pager.
            view.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            cached[position] = view
        }

        val holder = getViewHolder(position, view)

        populateHolder(holder)
        holder.nestedScrollTo(savedScrollViewOffset)

        container.addView(view)

        return view
    }

    @Suppress("UNCHECKED_CAST")
    private fun getViewHolder(position: Int, view: ComposeView): GraphViewHolderCompose<T> {
        val holder: GraphViewHolderCompose<T>
        val tag = view.tag
        if (tag == null) {
            // The page position is passed as the holder's daysBack.
            holder = createViewHolder(position, view)
            view.tag = holder
        } else {
            holder = tag as GraphViewHolderCompose<T>
        }
        return holder
    }

    protected abstract fun createViewHolder(daysBack: Int, composeView: ComposeView): GraphViewHolderCompose<T>

    abstract fun populateHolder(holder: GraphViewHolderCompose<T>)

    override fun getCount(): Int = 7

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        (view as View).apply {
            container.removeView(this)
            // Clearing the tag makes the next instantiateItem create a fresh holder for the reused
            // cached view.
            tag = null
        }
    }
}
