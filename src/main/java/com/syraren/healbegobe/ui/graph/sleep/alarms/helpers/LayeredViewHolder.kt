/*
 * Exposes the swipeable foreground view and the two icons it uncovers.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms.helpers

import android.view.View

interface LayeredViewHolder {
    val foregroundView: View
    val leftIcon: View
    val rightIcon: View
}
