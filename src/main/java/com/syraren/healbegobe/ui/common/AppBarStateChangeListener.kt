/*
 * Turns AppBarLayout offsets into three states and calls onStateChanged only when the state
 * changes.
 */
package com.syraren.healbegobe.ui.common

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Reports only changes between fully expanded, fully collapsed and anything in between.
 */
abstract class AppBarStateChangeListener : AppBarLayout.OnOffsetChangedListener {

    enum class State {
        EXPANDED,
        COLLAPSED,
        IDLE
    }

    /**
     * Starts as IDLE, so a first offset that is neither fully expanded nor collapsed reports
     * nothing.
     */
    private var currentState = State.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        val state = when {
            verticalOffset == 0 -> State.EXPANDED
            // Offsets grow negative as the bar collapses; for example, -300 with a scroll range of
            // 300 counts as collapsed.
            abs(verticalOffset) >= appBarLayout.totalScrollRange -> State.COLLAPSED
            else -> State.IDLE
        }
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    abstract fun onStateChanged(appBarLayout: AppBarLayout, state: State)
}
