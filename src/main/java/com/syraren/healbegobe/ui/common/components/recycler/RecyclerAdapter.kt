/*
 * Base RecyclerView adapter over a private copy of a list, preceded by mOffset leading rows that
 * exist only while the list is non-empty. set replaces everything with one full refresh; update
 * diffs the new list against the copy and emits insert, remove, move and change notifications,
 * each shifted by mOffset to adapter positions. Subclasses supply view holders, which receive
 * items through onBind.
 */
package com.syraren.healbegobe.ui.common.components.recycler

import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerAdapter<T, VH : BindableViewHolder<T>>(
    private val mOffset: Int = 0
) : RecyclerView.Adapter<VH>() {

    private var recyclerView: RecyclerView? = null

    private var data: MutableList<T> = mutableListOf()

    override fun onBindViewHolder(
        holder: VH,
        position: Int
    ) {

        holder.onBind(getItemAt(position))
    }

    /**
     * With mOffset 2 and three items there are five rows; positions 2 to 4 map to data 0 to 2
     * through getItemAt.
     */
    override fun getItemCount(): Int = if (data.size == 0) 0 else data.size + mOffset

    fun getItemAt(position: Int): T = data[position - mOffset]

    fun set(data: List<T>) {

        if (data === this.data) return

        // Copying keeps later changes to the caller's list from reaching the adapter unnotified.
        this.data = ArrayList(data)
        this.notifyDataSetChanged()
    }

    fun update(data: List<T>) = updateStatic(data)

    private fun updateStatic(data: List<T>) {

        if (data === this.data) return

        // Removes vanished items first, from the end so lower indices stay valid. Example: old [A,
        // B, C], new [C, A] deletes B, then moves C from 1 to 0, then re-binds A at 1.
        for (i in this.data.indices.reversed()) {

            if (data.indexOf(this.data[i]) < 0)
                deleteEntity(i)
        }

        for (i in data.indices) {

            // indexOf matches by equals, so duplicates all resolve to their first occurrence.
            val oldIndex = this.data.indexOf(data[i])

            if (oldIndex < 0) {
                addEntity(
                    i,
                    data[i]
                )
            } else if (oldIndex != i) {
                moveEntity(
                    oldIndex,
                    i,
                    data[i]
                )
            } else {
                changeEntity(
                    i,
                    data[i]
                )
            }
        }
    }

    protected fun changeEntity(i: Int, entity: T) {

        data[i] = entity
        notifyItemChanged(i + mOffset)
    }

    fun addEntity(i: Int, entity: T) {

        data.add(i, entity)
        // The first item also brings the mOffset leading rows.
        if (data.size == 1) notifyItemRangeInserted(0, mOffset + 1) else notifyItemInserted(i + mOffset)
    }

    fun deleteEntity(i: Int) {

        data.removeAt(i)
        // The last item also takes the mOffset leading rows.
        if (data.isEmpty()) notifyItemRangeRemoved(0, mOffset + 1) else notifyItemRemoved(i + mOffset)
    }

    fun moveEntity(
        from: Int,
        to: Int,
        entity: T
    ) {

        move(
            data,
            from,
            to,
            entity
        )
        notifyItemMoved(
            from + mOffset,
            to + mOffset
        )
    }

    private fun move(
        data: MutableList<T>,
        from: Int,
        to: Int,
        temp: T
    ) {
        data.removeAt(from)
        try {
            data.add(
                to,
                temp
            )
        } catch (e: Exception) {
            data.add(temp)
        }
    }

    override fun onAttachedToRecyclerView(view: RecyclerView) {

        this.recyclerView = view
    }

    override fun onDetachedFromRecyclerView(view: RecyclerView) {

        this.recyclerView = null
    }
}
