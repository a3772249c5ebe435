/*
 * Base view holder whose subclasses fill their item view from one item of type T.
 */
package com.syraren.healbegobe.ui.common.components.recycler

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BindableViewHolder<T> protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
	abstract fun onBind(item: T)
}
