/*
 * Declares the bind and clean pair that every alarm row holder implements.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class AlarmViewHolder(root: View) : RecyclerView.ViewHolder(root) {
    abstract fun bind()
    abstract fun clean()
}
