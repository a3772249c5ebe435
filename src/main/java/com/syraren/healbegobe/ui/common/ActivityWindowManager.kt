/*
 * Returns the pixel width of the activity window behind a context, or 0 for a null context. It is
 * read from current window metrics on API 30 and later, and from the default display's size on
 * older releases.
 */
package com.syraren.healbegobe.ui.common

import android.content.Context
import android.graphics.Point
import android.os.Build

import com.syraren.healbegobe.main.util.IntentUtils

object ActivityWindowManager {

    fun screenWidth(context: Context?): Int {
        if(context == null) return 0

        val wm = IntentUtils.getActivity(context).windowManager
        return when {
           // The two branches measure different things: the bounds of the current window versus
           // the size of the default display.
           Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
               val windowMetrics = wm.currentWindowMetrics
               windowMetrics.bounds.width()
           }
           else -> {
               @Suppress("DEPRECATION")
               val display = wm.defaultDisplay
               //Load the width of the screen in px to an integer
               val point = Point()
                     @Suppress("DEPRECATION")
               display.getSize(point)
              return point.x
           }
         }
        }

}
