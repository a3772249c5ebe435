package com.syraren.healbesdk.utils

import kotlin.math.abs
import kotlin.math.sign

internal fun correctOffset(offset: Int): Int {
    var correctOffset = offset
    // An offset that is not a whole multiple of 900 is treated as a wrapped unsigned short
    if (offset.toFloat() / 900 != (offset / 900).toFloat()) {
        // Example: 65000 becomes -536, and -536 becomes 65000; multiples of 900 pass unchanged.
        correctOffset =
            -offset.sign *
                    (-abs(offset) and 0xffff)
    }
    return correctOffset
}
