/*
 * Runs the swipe gestures on the alarms list, left or right, through ItemTouchHelper. Stub rows
 * can't be swiped. For other rows, only their foreground view slides, and the icons behind it
 * switch sides to follow the swipe direction. A finished swipe is first handed to
 * SwipeControllerActions. Then, while the list's item animator runs, one ItemDecoration paints the
 * gap left by the removed row in that row's background color. Each new swipe replaces that
 * decoration.
 */
package com.syraren.healbegobe.ui.graph.sleep

import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.view.View

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ItemDecoration
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.syraren.healbegobe.ui.common.components.recycler.StubViewHolderInterface
import com.syraren.healbegobe.ui.common.hide
import com.syraren.healbegobe.ui.common.show

/**
 * Drag directions are 0 and onMove returns false, so rows can't be reordered; the only gesture is
 * a swipe, left or right.
 */
class SwipeController(private val recyclerView: RecyclerView,
                      private val buttonActions: SwipeControllerActions) : ItemTouchHelper.SimpleCallback(
    0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    /**
     * Holds the one decoration this controller has added to recyclerView, so the next swipe can
     * remove it before adding its replacement.
     */
    private var backgroundDrawer: ItemDecoration? = null

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
        // Rows that report themselves as stubs get 0 swipe directions, which stops them from being
        // swiped at all. Every other row keeps the LEFT | RIGHT set given to the constructor.
        val svhi = viewHolder as? StubViewHolderInterface
        if (svhi != null && svhi.isStub()) {
            return 0
        }
        return super.getSwipeDirs(recyclerView, viewHolder)
    }

    override fun onSwiped(viewHolder: ViewHolder, direction: Int) {
        // The owner gets the swiped holder first. The background decoration is installed only
        // afterwards, and only if the holder is an alarm row.
        buttonActions.onSwiped(viewHolder)
        (viewHolder as? AlarmsListAdapter.ViewHolder)?.let {
            setUpAnimationDecoratorHelper(it.backgroundColor)
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder, dX: Float, dY: Float,
                             actionState: Int, isCurrentlyActive: Boolean) {
        // Only foregroundView is moved by the default UI util, and super is not called, so the
        // rest of the row stays in place and shows the icons as the foreground slides away.
        val vh = viewHolder as AlarmsListAdapter.ViewHolder
        getDefaultUIUtil().onDraw(c, recyclerView, vh.foregroundView, dX, dY, actionState, isCurrentlyActive)
        when {
            // Swiping right hides the right icon and shows the left one, and the reverse for a
            // left swipe. Back at rest (dX == 0), both icons are shown again.
            dX > 0 -> {
                vh.rightIcon.hide()
                vh.leftIcon.show()
            }
            dX < 0 -> {
                vh.leftIcon.hide()
                vh.rightIcon.show()
            }
            else -> {
                vh.rightIcon.show()
                vh.leftIcon.show()
            }
        }
    }

    /**
     * Takes the swiped row's background color, so that the gap left while the other rows animate
     * closed matches that color.
     */
    private fun setUpAnimationDecoratorHelper(color: Int) {
        backgroundDrawer?.let {
            recyclerView.removeItemDecoration(it)
        }
        // Paints the gap between items moving up and items moving down while the item animator runs
        backgroundDrawer = object : ItemDecoration() {
            private val background: ColorDrawable = ColorDrawable(color)

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val itemAnimator = parent.itemAnimator
                if (itemAnimator != null && itemAnimator.isRunning) {
                    // lastUpPositionItem ends as the last child, in layout order, with negative
                    // translationY. lastPositionItem is the first child with positive
                    // translationY.
                    var lastPositionItem: View? = null
                    var lastUpPositionItem: View? = null

                    val left = 0
                    val right = parent.width
                    var top = 0
                    var bottom = 0
                    parent.layoutManager?.let {
                        for (index in 0 until it.childCount) {
                            val childAt = it.getChildAt(index)
                            childAt?.let {
                                if (it.translationY < 0) {
                                    lastUpPositionItem = it
                                } else if (it.translationY > 0 && lastPositionItem == null) {
                                    lastPositionItem = it
                                }
                            }
                        }
                    }

                    when {
                        // The gap runs from the drawn bottom of the last row moving up to the
                        // drawn top of the first row moving down. For example, a bottom of 300
                        // with translationY -100 gives top 200. A top of 400 with translationY 50
                        // gives bottom 450.
                        lastUpPositionItem != null && lastPositionItem != null -> {
                            top = lastUpPositionItem!!.bottom + lastUpPositionItem!!.translationY.toInt()
                            bottom = lastPositionItem!!.top + lastPositionItem!!.translationY.toInt()
                        }
                        // Only rows moving up: the gap runs from their drawn bottom down to their
                        // laid-out bottom. For example, a bottom of 300 with translationY -100
                        // gives a fill from 200 to 300.
                        lastUpPositionItem != null -> {
                            top = lastUpPositionItem!!.bottom + lastUpPositionItem!!.translationY.toInt()
                            bottom = lastUpPositionItem!!.bottom
                        }
                        // Only rows moving down: the gap runs from their laid-out top to their
                        // drawn top. If no child is translated, top and bottom both stay 0 and the
                        // fill is empty.
                        lastPositionItem != null -> {
                            top = lastPositionItem!!.top
                            bottom = lastPositionItem!!.top + lastPositionItem!!.translationY.toInt()
                        }
                    }

                    background.setBounds(left, top, right, bottom)
                    background.draw(c)
                }
                // Decoration onDraw runs before the children are drawn, so the color sits beneath
                // the rows.
                super.onDraw(c, parent, state)
            }
        }

        recyclerView.addItemDecoration(backgroundDrawer!!)
    }

    override fun getSwipeEscapeVelocity(defaultValue: Float): Float {
        // Scales the fling speed needed to count as a swipe by 0.1, so a default of 100 becomes
        // 10. Quick, short flings then finish the swipe.
        return defaultValue * ESCAPE_VELOCITY_COEF
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
        return false
    }

}

private const val ESCAPE_VELOCITY_COEF = 0.1f
