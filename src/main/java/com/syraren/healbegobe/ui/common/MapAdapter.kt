/*
 * Defines a filterable adapter of key-value items and a factory that picks its class by platform
 * version. On API 23 and later the factory returns the themed-dropdown subclass, otherwise the
 * base adapter. By default it applies no sorting, matches on both key and value, and uses the
 * dropdown_item layout.
 */
package com.syraren.healbegobe.ui.common

import android.content.Context
import android.os.Build
import android.widget.Adapter

import com.syraren.healbegobe.R

interface MapAdapter<Key : Comparable<Key>, Value : Comparable<Value>> : Adapter {

    companion object {
        fun <Key : Comparable<Key>, Value : Comparable<Value>> createAdapter(
            context: Context,
            data: List<MapAdapterItem<Key, Value>> = mutableListOf(),
            sorting: MapSortingType = MapSortingType.WITHOUT_SORTING,
            filterBy: MapFilterByType = MapFilterByType.BOTH,
            elementLayoutId: Int = R.layout.dropdown_item
        ): MapFilterableAdapterPreM<Key, Value> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                MapFilterableAdapter(context, data, sorting, filterBy, elementLayoutId)
            else
                MapFilterableAdapterPreM(context, data,sorting,  filterBy, elementLayoutId)
        }
    }

    override fun getItem(position: Int): MapAdapterItem<Key, Value>

    fun replaceData(data: Collection<MapAdapterItem<Key, Value>>)
}
