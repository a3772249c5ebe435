/*
 * Adds ThemedSpinnerAdapter to the filterable map adapter so dropdown rows can be inflated under
 * their own theme. setDropDownViewTheme stores an inflater for that theme. getDropDownView then
 * uses that inflater, or falls back to the normal row inflater when no theme is set.
 */
package com.syraren.healbegobe.ui.common

import android.content.Context
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ThemedSpinnerAdapter

class MapFilterableAdapter<Key : Comparable<Key>, Value : Comparable<Value>>(
    context: Context,
    data: List<MapAdapterItem<Key, Value>>,
    sorting: MapSortingType,
    filterBy: MapFilterByType,
    elementLayoutId: Int
) : MapFilterableAdapterPreM<Key, Value>(context, data, sorting, filterBy, elementLayoutId), ThemedSpinnerAdapter {

    private var dropDownInflater: LayoutInflater? = null

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        return populateView(convertView, parent, position, dropDownInflater ?: inflater)
    }

    override fun getDropDownViewTheme(): Resources.Theme? {
        val inflater = dropDownInflater
        return inflater?.context?.theme
    }

    override fun setDropDownViewTheme(theme: Resources.Theme?) {
        // A null theme clears the dropdown inflater, and the main inflater's own theme reuses that
        // inflater instead of wrapping the context again.
        dropDownInflater = when (theme) {
            null -> null
            inflater.context.theme -> inflater
            else -> LayoutInflater.from(ContextThemeWrapper(context, theme))
        }
    }
}
