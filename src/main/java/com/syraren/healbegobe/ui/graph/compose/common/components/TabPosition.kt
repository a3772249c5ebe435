/*
 * Holds a tab's horizontal extent in Dp, with right derived as left plus width, so left 16.dp and
 * width 80.dp give right 96.dp.
 */
package com.syraren.healbegobe.ui.graph.compose.common.components

import androidx.compose.ui.unit.Dp

class TabPosition(val left: Dp, val width: Dp) {
    val right: Dp get() = left + width

    override fun equals(other: Any?): Boolean {
        return if (other is TabPosition) {
            left == other.left && width == other.width
        } else {
            false
        }
    }

    /**
     * Equality and hashing use only left and width, because right follows from them.
     */
    override fun hashCode(): Int {
        var result = left.hashCode()
        result = 31 * result + width.hashCode()
        return result
    }

    override fun toString(): String {
        return "TabPosition(left=$left, right=$right, width=$width)"
    }
}
