/*
 * Callback that tells its owner a row in the alarms list was swiped.
 */
package com.syraren.healbegobe.ui.graph.sleep

import androidx.recyclerview.widget.RecyclerView

interface SwipeControllerActions {
    fun onSwiped(viewHolder: RecyclerView.ViewHolder)
}
