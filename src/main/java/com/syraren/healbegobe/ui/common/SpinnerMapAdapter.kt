/*
 * Backs an Android spinner with a key-to-value map, so a caller can store a key and later find its
 * item. replaceData copies the map and rebuilds keyList in the chosen order, and each adapter
 * position resolves through keyList to its map entry. Both the collapsed and drop-down rows show
 * the value's toString. replaceData and clear change data and keyList together while holding
 * data's lock, then notify observers.
 */
package com.syraren.healbegobe.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.syraren.healbegobe.R

/**
 * Адаптер для списка элементов. Каждому элементу соответствует ключ из набора,
 * удобно сохранить ключ и потом понять с каким элементом работать
 *
 * Реализация адаптера следующая:
 * при замене данных они пересоздаются, результатом этого является
 * распределение ключей по keyList в порядке сортировки
 */
class SpinnerMapAdapter<Key : Comparable<Key>, Value : Comparable<Value>>(
    private val context: Context,
    private val sorting: Sorting = Sorting.WITHOUT_SORTING,
    private val spinnerLayout: Int = R.layout.spinner_item,
    private val dropDownLayout: Int = R.layout.spinner_dropdown_item
) : BaseAdapter() {

    /**
     * LinkedHashMap keeps insertion order, so WITHOUT_SORTING follows the iteration order of the
     * map given to replaceData.
     */
    private val data: MutableMap<Key, Value> = LinkedHashMap()

    /**
     * An index into keyList is the adapter position.
     */
    private var keyList: List<Key> = emptyList()

    fun getKeys() = keyList

    override fun getView(position: Int, convertView: View?, parent: android.view.ViewGroup?): android.view.View =
        (convertView
            ?: LayoutInflater.from(parent?.context ?: context).inflate(spinnerLayout, parent, false))
            .also { view ->
                getItem(position)?.value?.let {
                    view.findViewById<TextView>(R.id.text)?.text = it.toString()
                }
            }

    override fun getDropDownView(position: Int, convertView: View?, parent: android.view.ViewGroup?): android.view.View =
        (convertView
            ?: LayoutInflater.from(parent?.context ?: context).inflate(dropDownLayout, parent, false))
            .also { view ->
                getItem(position)?.value?.let {
                    view.findViewById<TextView>(R.id.text)?.text = it.toString()
                }
            }

    override fun getItem(position: Int): MutableMap.MutableEntry<Key, Value>? {
        // A position outside keyList throws here, so positions saved before a replaceData or clear
        // may no longer be valid.
        val key = keyList[position]
        // This is a linear scan over the entries, comparing keys with equals.
        return data.entries.find { it.key == key }
    }

    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * This matches keyList's size because keyList is always built from data's keys.
     */
    override fun getCount(): Int = data.size

    /**
     * Returns -1 for a key that is not in the current data.
     */
    fun getKeyPosition(key: Key) = keyList.indexOf(key)

    fun replaceData(newData: Map<Key, Value>) {
        synchronized(data) {
            data.clear()
            data.putAll(newData)

            keyList =
                    when (sorting) {
                        Sorting.SORTED_KEYS -> data.keys.sorted()
                        // sortedBy is stable, so equal values keep insertion order; for example,
                        // {a=2, b=1, c=1} gives [b, c, a].
                        Sorting.SORTED_VALUES -> data.asSequence().sortedBy{it.value}.map{it.key}.toList()
                        Sorting.WITHOUT_SORTING -> data.keys.toList()
                    }

            notifyDataSetChanged()
        }
    }

    fun clear() {
        synchronized(data) {
            data.clear()
            keyList = emptyList()
            notifyDataSetChanged()
        }
    }

    enum class Sorting {
        SORTED_KEYS,
        SORTED_VALUES,
        WITHOUT_SORTING
    }
}
