/*
 * Backs a list or dropdown with key-value items that can be sorted and narrowed by typed text. The
 * full list, data, is sorted in init and in replaceData whenever a sorting mode is set.
 * filteredData is what count, getItem and the views read, and it starts out as the very same list.
 * MapFilter builds a match list on the filter's worker thread, then publishResults swaps that list
 * in; replaceData points filteredData back at the full list.
 */
package com.syraren.healbegobe.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import com.syraren.healbegobe.ui.common.formatter.currentLocale

open class MapFilterableAdapterPreM<Key : Comparable<Key>, Value : Comparable<Value>>(
    protected val context: Context,
    initialData: Collection<MapAdapterItem<Key, Value>>,
    sorting: MapSortingType,
    protected val filterBy: MapFilterByType,
    private val elementLayoutId: Int

) : BaseAdapter(), MapAdapter<Key, Value>, Filterable {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A new mutable copy, so later changes to the caller's collection do not reach the adapter.
     */
    private val data: MutableList<MapAdapterItem<Key, Value>> = initialData.toMutableList()
    private var filteredData: List<MapAdapterItem<Key, Value>> = data

    private var filter: Filter? = null

    private val isSorted: Boolean = sorting != MapSortingType.WITHOUT_SORTING

    /**
     * SORTED_KEYS compares keys and any other mode compares values. WITHOUT_SORTING never reaches
     * this comparator, because both sort calls are skipped for it.
     */
    private val comparator: (MapAdapterItem<Key, Value>, MapAdapterItem<Key, Value>) -> Int =
        { mapAdapterItem1: MapAdapterItem<Key, Value>, mapAdapterItem2: MapAdapterItem<Key, Value> ->
            when (sorting) {
                MapSortingType.SORTED_KEYS -> mapAdapterItem1.key.compareTo(mapAdapterItem2.key)
                else -> mapAdapterItem1.value.compareTo(mapAdapterItem2.value)
            }
        }

    init {
        if(sorting != MapSortingType.WITHOUT_SORTING)
            data.sortWith(Comparator(comparator))
    }

    protected fun setFilteredData(filteredData: List<MapAdapterItem<Key, Value>>) {
        this.filteredData = filteredData
    }

    /**
     * Refills the full list under its lock, so the filter's snapshot sees it either before or
     * after the swap, never half done. Any active filter result is dropped; no observer is
     * notified here.
     */
    override fun replaceData(newData: Collection<MapAdapterItem<Key, Value>>) {
        val list = this.data
        synchronized(list) {
            list.clear()
            list.addAll(newData)
            if (isSorted)
                list.sortWith(Comparator(comparator))
        }
        this.filteredData = list
    }

    override fun getCount(): Int {
        return filteredData.size
    }

    override fun getItem(index: Int): MapAdapterItem<Key, Value> = filteredData[index]

    /**
     * Ids are positions in the current filtered view, so an item's id can change after filtering.
     */
    override fun getItemId(index: Int): Long = index.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return populateView(convertView, parent, position, inflater)
    }

    /**
     * Reuses convertView when one is given, otherwise inflates the item layout, whose root must be
     * a TextView for the cast. CharSequence values are set as they are, keeping any spans.
     */
    protected fun populateView(convertView: View?, parent: ViewGroup?, position: Int, layoutInflater: LayoutInflater): View {
        return (convertView ?: layoutInflater.inflate(elementLayoutId, parent, false)).apply {
            val item = getItem(position)
            (this as TextView).text = if (item.value is CharSequence)
                item.value
            else
                item.value.toString()
        }
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = MapFilter()
        }
        return filter!!
    }

    private inner class MapFilter : Filter() {
        override fun performFiltering(text: CharSequence?): FilterResults = FilterResults().apply {
                // Blank or null input returns the full list object itself, not a copy.
                if (text == null || text.isBlank()) {
                    values = data
                    count = data.size
                } else {
                    // Items are copied under the list's lock so replaceData cannot change them
                    // mid-scan.
                    val items = synchronized(data) { data.toTypedArray() }
                    val prefixText = text.toString().lowercase(context.currentLocale)
                    val matchList = ArrayList<MapAdapterItem<Key, Value>>()
                    for (item in items) {
                        val key = item.key
                        val value = item.value
                        // With BOTH, key "us" and value "United States" match "st" through the
                        // word "States", and "u" through either field.
                        val isMatch = when (filterBy) {
                            MapFilterByType.KEYS -> filterByPrefix(key.toString(), prefixText)
                            MapFilterByType.VALUES -> filterByPrefix(value.toString(), prefixText)
                            MapFilterByType.BOTH -> filterByPrefix(key.toString(), prefixText) || filterByPrefix(
                                value.toString(),
                                prefixText
                            )
                        }
                        if (isMatch) {
                            matchList.add(item)
                        }
                    }
                    values = matchList
                    count = matchList.size
                }
            }

        // matches the whole string or any of its space-separated words
        private fun filterByPrefix(value: String, prefix: String) = value.startsWith(prefix, true) || value.split(" ").any {
            it.startsWith(prefix, true)
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A missing or non-list result falls back to the full data list.
            setFilteredData(results?.values as? List<MapAdapterItem<Key, Value>> ?: data)
            // An empty result invalidates the data set instead of reporting a change.
            if (results != null && results.count > 0) {
                notifyDataSetChanged()
            } else {
                notifyDataSetInvalidated()
            }
        }
    }
}
