/*
 * Declares a listener told of an offset change measured in pixels.
 */
package com.syraren.healbegobe.ui.common

interface Callback {
    fun onOffsetChanged(offsetInPixels: Float)
}
