package com.syraren.healbegobe.ui.mainscreen.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Blank space item.
 * */
class MarginViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
