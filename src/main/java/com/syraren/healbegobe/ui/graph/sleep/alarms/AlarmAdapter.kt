/*
 * Lists exactly two fixed alarm rows: the time-based row at position 0 and the quality-based row
 * at position 1. The view type and the stable id of each row both equal its position. Both holders
 * share the same weak EditAlarmInterface and read the alarm settings from it when bound. When a
 * row is recycled, clean is called on its holder.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syraren.healbegobe.databinding.RecyclerAlarmByQualityBinding
import com.syraren.healbegobe.databinding.RecyclerAlarmByTimeBinding
import com.syraren.healbegobe.presentation.componentViewModel.graph.sleep.EditAlarmInterface

import java.lang.ref.WeakReference

class AlarmAdapter(private val editAlarmInterface: WeakReference<EditAlarmInterface>
) : RecyclerView.Adapter<AlarmViewHolder>() {

    /**
     * Stable ids let RecyclerView keep matching each of the two rows across changes; getItemId
     * supplies them.
     */
    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // View type 1 builds the quality row; any other type, which in practice is 0, builds the
        // time row.
        return when (viewType) {
            1 -> {
                val binding = RecyclerAlarmByQualityBinding.inflate(inflater, parent, false)
                AlarmByQualityViewHolder(binding, editAlarmInterface)
            }

            else -> {
                val binding = RecyclerAlarmByTimeBinding.inflate(inflater, parent, false)
                AlarmByTimeViewHolder(binding, editAlarmInterface)
            }
        }
    }

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        holder.bind()
    }

    /**
     * The count is fixed, so the list never grows or shrinks with the data.
     */
    override fun getItemCount(): Int = 2

    /**
     * These values must match the branches in onCreateViewHolder, or a position would get the
     * wrong layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> 1
            else -> super.getItemViewType(position)
        }
    }

    override fun getItemId(position: Int): Long {
        return when (position) {
            0 -> 0L
            1 -> 1L
            else -> super.getItemId(position)
        }
    }

    /**
     * This lets each holder remove its listeners and helpers before the view is reused.
     */
    override fun onViewRecycled(holder: AlarmViewHolder) {
        holder.clean()
    }

}
