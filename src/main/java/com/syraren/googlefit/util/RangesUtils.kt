/*
 * Range checks on LongRange that include both endpoints.
 */
package com.syraren.googlefit.util

import kotlin.ranges.LongRange

/**
 * The third clause catches other lying wholly inside this. For example, 1..5 isIntersect 5..9 is
 * true because 5 is shared.
 */
internal infix fun LongRange.isIntersect(other: LongRange): Boolean {
    return (other.first <= this.first && this.first <= other.last) ||
            (other.first <= this.last && this.last <= other.last) ||
            (this.first <= other.first && other.first <= this.last)
}

/**
 * Tests whether the receiver lies within other: (2..3) contains (1..5) is true.
 */
internal infix fun LongRange.contains(other: LongRange): Boolean {
    return (other.first <= this.first && this.first <= other.last) &&
            (other.first <= this.last && this.last <= other.last)
}
