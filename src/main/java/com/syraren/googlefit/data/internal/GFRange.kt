package com.syraren.googlefit.data.internal

data class GFRange internal constructor(internal val start: Long, internal val end: Long) {

    /**
     * Both edges are inclusive: 3..7 contains 3..7 and 4..6.
     */
    operator fun contains(other: GFRange): Boolean {
        return other.start >= start && other.end <= end
    }

    // True if the two ranges share at least one point, edges inclusive
    infix fun intersect(other: GFRange): Boolean {
        val x1 = start
        val x2 = end
        val y1 = other.start
        val y2 = other.end
        return y1 <= x2 && x1 <= y2
    }
}

/**
 * One timestamp becomes a one-unit range: 5 gives 5..6.
 */
internal fun Long.toGFRange() = GFRange(this, this + 1)
