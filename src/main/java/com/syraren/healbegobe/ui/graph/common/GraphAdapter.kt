/*
 * Drives a ViewPager of graph pages, one per day over dayRepresent days, reusing one inflated
 * binding per position and keeping a GraphViewHolder in each page root's tag. The selected page's
 * holder reports its vertical scroll and toolbar offsets through updateChildren, which copies them
 * onto the other attached pages and saves them for pages instantiated later. onTabSelected moves
 * the scroll listeners to the new page and scrolls each cached page's graph horizontally to the
 * edge facing the selected one. Subclasses supply holder creation and page content through
 * createViewHolder and populateHolder.
 */
package com.syraren.healbegobe.ui.graph.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.viewpager.widget.PagerAdapter
import com.syraren.healbegobe.databinding.PagerItemGraphBinding

abstract class GraphAdapter<T> protected constructor(
    protected val collection: ViewGroup,
    val dayRepresent: Int = 7   //one week at time
) : PagerAdapter() {

    // Saved offsets from recently bound view holders.
    // They will be applied on newly created ones.
    private var savedAppBarOffset = 0
    private var savedScrollViewOffset = 0
    private var currentSelected = 0
    /**
     * Sized from count at construction, so there is one slot per day; bindings stay cached after
     * destroyItem, and only their holder tag is cleared.
     */
    private val cached: Array<PagerItemGraphBinding?> = arrayOfNulls(count)
    private var isFirstTimeInstantiated = true //need for scrolling coordinate to current day

    fun setCurrentSelected(selected: Int) {
        currentSelected = selected
    }

    override fun isViewFromObject(view: View, o: Any): Boolean = view === o

    override fun getCount(): Int = dayRepresent

    final override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        // The binding is reused, but destroyItem cleared its tag, so getViewHolder builds a fresh
        // holder for it through createViewHolder.
        val binding = cached[position] ?: PagerItemGraphBinding
            .inflate(LayoutInflater.from(collection.context), collection, false)
            .also { cached[position] = it }

        val viewHolder = getViewHolder(position, binding)
        populateHolder(viewHolder)

        // Apply saved offsets.
        viewHolder.nestedScrollTo(savedScrollViewOffset)
        viewHolder.changeToolbarHeight(savedAppBarOffset)

        //aligning nearby pagers
        when {
            // Pages before the selected one show their right edge and pages after it their left
            // edge, so neighbours line up with the selected graph; the selected page itself is
            // left as it is.
            position < currentSelected -> {
                viewHolder.scrollGraphToTheEdge(View.FOCUS_RIGHT)
            }
            position > currentSelected -> {
                viewHolder.scrollGraphToTheEdge(View.FOCUS_LEFT)
            }
        }

        collection.addView(binding.root)
        return binding.root
    }

    fun holderAtPosition(position: Int): GraphViewHolder<T>? {
        return if (position > count - 1 || position < 0) {
            null
        } else {
            // Returns null for positions never instantiated; a cached binding whose tag was
            // cleared gets a new holder created here.
            cached[position]?.let { getViewHolder(position, it) }
        }
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        (view as View).let {
            collection.removeView(it)
            it.tag = null
        }
    }

    private fun getViewHolder(position: Int, binding: PagerItemGraphBinding): GraphViewHolder<T> =
        binding.root.tag as GraphViewHolder<T>? ?: createViewHolder(position, binding).also {
            // A holder created for the selected page starts with its listeners on, so it alone
            // feeds offsets into updateChildren.
            if(position == currentSelected && isFirstTimeInstantiated) it.switchScrollListener(true)
            binding.root.tag = it
        }

    abstract fun populateHolder(holder: GraphViewHolder<T>)

    protected abstract fun createViewHolder(
        position: Int,
        binding: PagerItemGraphBinding
    ): GraphViewHolder<T>

    fun updateChildren(current: GraphViewHolder<*>) {
        savedAppBarOffset = current.appBarOffset
        savedScrollViewOffset = current.scrollViewOffset
        for (i in 0 until collection.childCount) {
            // Should be set by getViewHolder
            val ch = collection.getChildAt(i).tag as GraphViewHolder<*>
            // The source page is skipped because it already has these offsets.
            if (ch == current) continue

            // Apply saved offsets to all recently settled view holders.
            ch.changeToolbarHeight(savedAppBarOffset)
            ch.nestedScrollTo(savedScrollViewOffset)
        }
    }


    fun onTabSelected(position: Int) {
        holderAtPosition(currentSelected)?.switchScrollListener(false)
        holderAtPosition(position)?.switchScrollListener(true)

        //scroll all opened graphs
        for (i in cached.indices.reversed()) {
            val holder = cached[i]?.root?.tag as? GraphViewHolder<*> ?: continue
            // Runs before currentSelected is updated, so the selected page is aligned by
            // direction: moving from 3 to 1 scrolls pages 0 and 1 to the right edge and pages 2 to
            // 6 to the left edge.
            when {
                i < position -> {
                    holder.scrollGraphToTheEdge(View.FOCUS_RIGHT)
                }
                i > position -> {
                    holder.scrollGraphToTheEdge(View.FOCUS_LEFT)
                }
                position < currentSelected -> {
                    holder.scrollGraphToTheEdge(View.FOCUS_RIGHT)
                }
                else -> holder.scrollGraphToTheEdge(View.FOCUS_LEFT)
            }
        }
        currentSelected = position
    }

    //need for scrolling to current day
    fun zeroDayAtStart() {
        // Acts only when the selected holder is the current day, daysBack 0.
        holderAtPosition(currentSelected)?.takeIf { it.daysBack == 0 }
            ?.scrollGraphToTheEdge(View.FOCUS_LEFT)
    }


    fun applyWindowInsets(systemBarsInsets: Insets) {
        for (item in cached) {
            (item?.root?.tag as? GraphViewHolder<*>)?.applyWindowInsets(systemBarsInsets)
        }
    }
}
