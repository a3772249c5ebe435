/*
 * Shows a drawable as the view background and sizes layoutParams to its intrinsic width and
 * height, or 0 by 0 for null. layoutParams must already exist, and the getter returns the current
 * background.
 */
package com.syraren.healbegobe.ui.graph.common

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class GraphView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var drawable: Drawable? = null
        get() = background
        set(value) {
            field = value
            background = value
            layoutParams.width = value?.intrinsicWidth ?: 0
            layoutParams.height = value?.intrinsicHeight ?: 0
        }

}
