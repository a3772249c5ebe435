/*
 * Handles horizontal swipe-to-dismiss for a RecyclerView whose holders implement
 * LayeredViewHolder. Only the foreground view moves, revealing an icon for the swipe direction
 * underneath. A finished swipe hands the holder to onSwiped, then installs an item decoration that
 * paints backgroundColor into the gap while the remaining items animate into place. Each new swipe
 * replaces the previous decoration. Holders that don't implement LayeredViewHolder are neither
 * drawn nor reset here.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms.helpers

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show

class SwipeController(
        private val recyclerView: RecyclerView,
        private val backgroundColor: Int,
        private val onSwiped: (RecyclerView.ViewHolder) -> Unit
) : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private var backgroundDrawer: RecyclerView.ItemDecoration? = null

    /**
     * Drag reordering is disabled, and the flags passed to the superclass allow no drag
     * directions.
     */
    override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
    ) = false


    /**
     * A fling at a tenth of the default threshold speed already completes the swipe.
     */
    override fun getSwipeEscapeVelocity(defaultValue: Float) = defaultValue * 0.1f

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        onSwiped.invoke(viewHolder)
        setUpAnimationDecoratorHelper(backgroundColor)
    }

    /**
     * Resets only the foreground translation, so a reused holder starts unshifted.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        (viewHolder as? LayeredViewHolder)?.also {
            it.foregroundView?.let { foregroundView ->
                ItemTouchHelper.Callback.getDefaultUIUtil().clearView(foregroundView)
            }
        }
    }

    /**
     * The default translation is drawn on the foreground only, so the icons stay in place
     * underneath. When dX > 0 (a swipe right) the left icon shows, when dX < 0 the right icon
     * shows, and at rest both show.
     */
    override fun onChildDraw(
            canvas: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
            dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        (viewHolder as? LayeredViewHolder)?.also {
            ItemTouchHelper.Callback.getDefaultUIUtil().onDraw(
                    canvas, recyclerView, it.foregroundView, dX, dY,
                    actionState, isCurrentlyActive
            )
            when {
                dX > 0 -> {
                    it.rightIcon.hide()
                    it.leftIcon.show()
                }
                dX < 0 -> {
                    it.leftIcon.hide()
                    it.rightIcon.show()
                }
                else -> {
                    it.rightIcon.show()
                    it.leftIcon.show()
                }
            }
        }


    }

    private fun setUpAnimationDecoratorHelper(backgroundColor: Int) {
        // Removing the previous decoration keeps at most one installed.
        backgroundDrawer?.let { recyclerView.removeItemDecoration(it) }
        val background = ColorDrawable(backgroundColor)
        val decorator = object : RecyclerView.ItemDecoration() {
            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val animator = parent.itemAnimator
                // When no animation is running, the decoration paints no background.
                if (animator == null || !animator.isRunning) {
                    super.onDraw(c, parent, state)
                    return
                }

                var lastAnimatedItem: View? = null
                var firstAnimatedItem: View? = null
                val layoutManager = parent.layoutManager
                if (layoutManager != null) {
                    val childCount = layoutManager.childCount
                    // Finds the last child drawn above its resting place (negative translationY)
                    // and the first child drawn below it (positive translationY).
                    for (i in 0 until childCount) {
                        val child = layoutManager.getChildAt(i)
                        child?.apply {
                            when {
                                translationY < 0 -> {
                                    lastAnimatedItem = child
                                }
                                translationY > 0 -> {
                                    if (firstAnimatedItem == null)
                                        firstAnimatedItem = this
                                }
                            }
                        }
                    }
                }
                val bottom: Int
                val top: Int
                // The value named bottom becomes the rectangle's upper edge. For example, if only
                // one child has moved, with top 300 and translationY 120, the bounds run from 300
                // to 420 across the full width. That is the strip between where it rests and where
                // it is drawn. With no moved children, the bounds are empty.
                when {
                    lastAnimatedItem != null && firstAnimatedItem != null -> {
                        bottom = lastAnimatedItem!!.bottom + lastAnimatedItem!!.translationY.toInt()
                        top = firstAnimatedItem!!.top + firstAnimatedItem!!.translationY.toInt()
                    }
                    lastAnimatedItem != null -> {
                        bottom = lastAnimatedItem!!.bottom + lastAnimatedItem!!.translationY.toInt()
                        top = lastAnimatedItem!!.bottom
                    }
                    firstAnimatedItem != null -> {
                        bottom = firstAnimatedItem!!.top
                        top = firstAnimatedItem!!.top + firstAnimatedItem!!.translationY.toInt()
                    }
                    else -> {
                        bottom = 0
                        top = 0
                    }
                }

                background.setBounds(0, bottom, parent.width, top)
                background.draw(c)

                super.onDraw(c, parent, state)
            }
        }

        recyclerView.addItemDecoration(decorator)
        backgroundDrawer = decorator
    }
}
