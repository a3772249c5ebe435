/*
 * Builds and drives one graph page: inflate adds the page's content into its table and sets up the
 * collapsing toolbar, and initGraph shows the graph drawable after layout and scrolls once to the
 * current day. While switchScrollListener has them enabled, the page's listeners record its
 * vertical scroll and app bar offsets and hand the holder to the adapter's updateChildren. That
 * method pushes the offsets onto the other pages through nestedScrollTo and changeToolbarHeight.
 * applyWindowInsets moves the toolbar, graph and scroll area clear of the system bars.
 */
package com.syraren.healbegobe.ui.graph.common

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.Insets
import androidx.core.widget.NestedScrollView
import com.google.android.material.appbar.AppBarLayout
import com.syraren.healbegobe.databinding.PagerItemGraphBinding
import com.syraren.healbegobe.ui.common.ActivityWindowManager
import timber.log.Timber
import com.syraren.healbegobe.ui.common.alpha
import com.syraren.healbegobe.ui.common.transition.scrollHorizontallyTo

/**
 * Shared by all holders and resolved from the theme only while it is still 0; -1 marks a failed
 * lookup so it is not retried.
 */
private var actionBarSize = 0

abstract class GraphViewHolder<T>(
    val daysBack: Int,
    val binding: PagerItemGraphBinding,
    private val adapter: GraphAdapter<*>,
    protected val drawingHolder: DrawingHolder
) {
    var appBarOffset = 0
        private set
    var scrollViewOffset = 0
    // Only for the first instantiated fragment
    private var isFirstTimeInstantiated = true //need for scrolling coordinate to current day

    fun inflate(layoutRes: Int, contentScrim: Int, toolbarGradient: Int): View = with(binding) {
        val content = LayoutInflater.from(root.context).inflate(layoutRes, table, false)

        mainCollapsing.setContentScrimResource(contentScrim)

        appBarLayout.addOnOffsetChangedListener(alpha(graphScroll))
        appBarLayout.setBackgroundResource(toolbarGradient)

        if (actionBarSize == 0) {
            val tv = root.context.obtainStyledAttributes(intArrayOf(android.R.attr.actionBarSize))
            actionBarSize = try {
                tv.getDimensionPixelSize(0, 0)
            } catch (e: UnsupportedOperationException) {
                Timber.e(e, "Cannot parse actionBarSize attr: ${e.message}")
                -1
            } finally {
                tv.recycle()
            }
        }

        table.addView(content)
        return content
    }

    protected fun initGraph(drawable: Drawable) {
        with(binding) {
            // Posted so the graph view has layout params before GraphView's drawable setter writes
            // them.
            graph.post {
                graph.drawable = drawable
                scrollFirst()
            }
        }
    }

    //scroll to current day
    private fun scrollFirst() = with(binding){
        if (isFirstTimeInstantiated) {
            drawingHolder.getLastOffset(daysBack).takeIf { it >= 0 }?.let {
                val screenWidth = ActivityWindowManager.screenWidth(root.context)
                // Puts the drawing's last offset two thirds of the way across the screen: an
                // offset of 3000 on a 1080 px screen scrolls to 2280, leaving the point at 720 px.
                // A negative offset leaves the flag set, so a later initGraph tries again.
                scrollHorizontallyTo(graphScroll, it - screenWidth*2/3)
                isFirstTimeInstantiated = false
            }
        }
    }

    fun switchScrollListener(isEnabled: Boolean) = with(binding){
        if (isEnabled) {
            nestedScroll.setOnScrollChangeListener(scrollListener)
            appBarLayout.addOnOffsetChangedListener(offsetListener)
        } else {
            // The cast selects the NestedScrollView overload of setOnScrollChangeListener for
            // null.
            nestedScroll.setOnScrollChangeListener(null as NestedScrollView.OnScrollChangeListener?)
            appBarLayout.removeOnOffsetChangedListener(offsetListener)
        }
    }

    private val scrollListener = NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
        scrollViewOffset = scrollY
        updateSystemGestureExclusionRects()
        adapter.updateChildren(this)
    }

    private val offsetListener = AppBarLayout.OnOffsetChangedListener { _, offset ->
        appBarOffset = offset
        adapter.updateChildren(this)
    }

    internal fun nestedScrollTo(scrollY: Int) = with(binding) {
        nestedScroll.scrollTo(0, scrollY)
        // Records the requested value, not the position the view clamps to.
        scrollViewOffset = scrollY
    }

    internal fun scrollGraphToTheEdge(focusDirection: Int) {
        binding.graphScroll.fullScroll(focusDirection)
    }

    internal fun changeToolbarHeight(offset: Int): Unit = with(binding) {
        // Returns without change when the app bar is not in a CoordinatorLayout with an
        // AppBarLayout.Behavior, leaving appBarOffset as it was.
        val lp = appBarLayout.layoutParams as? CoordinatorLayout.LayoutParams
            ?: return

        val behavior = lp.behavior as? AppBarLayout.Behavior ?: return

        behavior.setTopAndBottomOffset(offset)
        appBarLayout.requestLayout()
        appBarOffset = offset
    }


    // ---[ Gesture exclusion on system gesture edge back ] ---
    // Keeps the graph area out of the system back-gesture zone

    private val rect = Rect()

    private fun updateSystemGestureExclusionRects() {
        // System gesture exclusion exists from API 29; the one Rect is reused on every scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val graph = binding.graphLayout
            graph.getGlobalVisibleRect(rect)
            graph.systemGestureExclusionRects = listOf(rect)
        }
    }

    open fun applyWindowInsets(systemBarsInsets: Insets) {
        with(binding) {
            fakeToolbar.apply {
                // Each margin is set on the existing MarginLayoutParams, which are then reassigned
                // so the view lays out again.
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    topMargin = systemBarsInsets.top
                }
            }

            graphLayout.apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    // Clears the status bar plus twice the action bar height, with a failed lookup
                    // counted as 0: a 24 px inset and a 56 px bar give 136.
                    topMargin = systemBarsInsets.top + actionBarSize.coerceAtLeast(0)*2
                }
            }

            nestedScroll.apply {
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                    bottomMargin = systemBarsInsets.bottom
                }
            }
        }
    }
}
