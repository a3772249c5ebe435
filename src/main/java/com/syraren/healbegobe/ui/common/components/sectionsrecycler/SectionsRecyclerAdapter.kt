/*
 * Shows a flat item list as rows, in section order, of one header followed by that section's
 * items. The subclass does the grouping in initSections. The sections map is cached and replaced
 * in setItems, and every position lookup walks it from the start. Item clicks go to the listener
 * with the item read again at the holder's current position.
 */
package com.syraren.healbegobe.ui.common.components.sectionsrecycler

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.ui.common.components.recycler.BindableViewHolder

/**
 * A list cut into sections: each section key takes one header row, followed by the rows of its
 * items. A section may have no items, and then shows only its header.
 */
abstract class SectionsRecyclerAdapter<KEY, ITEM>(
    protected val context: Context,
    data: List<ITEM>
) : RecyclerView.Adapter<BindableViewHolder<*>>() {

    interface OnItemClickListener<ITEM> {
        fun onItemClick(parent: RecyclerView, view: View, item: ITEM, position: Int)
    }

    /**
     * Compares two versions of the item list; the adapter turns its answer into row updates of
     * the sections.
     */
    abstract class DiffCallback<ITEM>(
        private val oldList: List<ITEM>,
        private val newList: List<ITEM>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            areItemsTheSame(oldList[oldItemPosition], newList[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            areContentsTheSame(oldList[oldItemPosition], newList[newItemPosition])

        protected abstract fun areItemsTheSame(oldItem: ITEM, newItem: ITEM): Boolean

        protected abstract fun areContentsTheSame(oldItem: ITEM, newItem: ITEM): Boolean
    }

    private var items: List<ITEM> = data
    /**
     * Null until first needed: currentSections fills it from items, and setItems replaces it.
     */
    private var sections: Map<KEY, List<ITEM>>? = null
    private var recyclerView: RecyclerView? = null
    private var onItemClickListener: OnItemClickListener<ITEM>? = null

    abstract fun initSections(data: List<ITEM>): Map<KEY, List<ITEM>>

    abstract fun getItemHolder(inflater: LayoutInflater, parent: ViewGroup): BindableViewHolder<ITEM>

    abstract fun getHeaderHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): BindableViewHolder<out Map.Entry<KEY, List<ITEM>>>

    /**
     * Without a diff callback every change redraws the whole list.
     */
    open fun getDiffCallback(newData: List<ITEM>, oldData: List<ITEM>): DiffCallback<ITEM>? = null

    fun setOnItemClickListener(listener: OnItemClickListener<ITEM>?) {
        onItemClickListener = listener
    }

    fun setItems(newItems: List<ITEM>) {
        val oldItems = items
        // The old sections are taken before items and sections are replaced, so both versions
        // reach the update callback.
        val oldSections = currentSections()
        val newSections = initSections(newItems)
        items = newItems
        sections = newSections
        val diffCallback = getDiffCallback(newItems, oldItems)
        val list = recyclerView
        // The update callback needs the RecyclerView, so a detached adapter also takes the full
        // redraw path.
        if (diffCallback == null || list == null) {
            notifyDataSetChanged()
            return
        }
        val updates = SectionsAdapterListUpdateCallback(list, this, newItems, oldItems, newSections, oldSections)
        // The diff runs on the calling thread over the flat item lists, without header rows. Its
        // updates and both section maps go to the callback, and applyChanges runs after all
        // updates are dispatched.
        DiffUtil.calculateDiff(diffCallback).dispatchUpdatesTo(updates)
        updates.applyChanges()
    }

    private fun currentSections(): Map<KEY, List<ITEM>> =
        sections ?: initSections(items).also { sections = it }

    /**
     * The section header or item at a position, counting one row per header.
     */
    private fun rowAt(position: Int): Any? {
        // Example: section A with 2 items and section B with none give row 0 for header A, rows 1
        // and 2 for A's items and row 3 for header B. Position 4 walks past the end and returns
        // null.
        var row = 0
        for (entry in currentSections().entries) {
            if (row == position) return entry
            row++
            val size = entry.value.size
            if (position < row + size) return entry.value[position - row]
            row += size
        }
        return null
    }

    /**
     * One row for each header plus its items, so an empty section still counts 1.
     */
    override fun getItemCount(): Int = currentSections().entries.sumOf { it.value.size + 1 }

    override fun getItemViewType(position: Int): Int =
        if (rowAt(position) is Map.Entry<*, *>) TYPE_HEADER else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindableViewHolder<*> {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_HEADER) getHeaderHolder(inflater, parent) else getItemHolder(inflater, parent)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: BindableViewHolder<*>, position: Int) {
        // The unchecked cast relies on onCreateViewHolder having built a header holder for header
        // rows and an item holder for item rows.
        val row = rowAt(position)
        (holder as BindableViewHolder<Any?>).onBind(row)
        if (row !is Map.Entry<*, *>) {
            // Set again on every bind, so a recycled item holder replaces its old listener; header
            // holders get none here.
            holder.itemView.setOnClickListener { view ->
                val list = recyclerView ?: return@setOnClickListener
                // The position is read at click time, not captured at bind, so the item stays
                // right after rows move. NO_POSITION, as during a pending removal, drops the
                // click.
                val adapterPosition = holder.bindingAdapterPosition
                if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onItemClickListener?.onItemClick(list, view, rowAt(adapterPosition) as ITEM, adapterPosition)
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Kept so setItems can take the diff path; it is cleared on detach, which sends later
        // updates to notifyDataSetChanged.
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private companion object {
        const val TYPE_HEADER = 0
        const val TYPE_ITEM = 1
    }
}
