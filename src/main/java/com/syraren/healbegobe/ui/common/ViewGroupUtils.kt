/*
 * Lookups over a ViewGroup's children, including a depth-first search for the first
 * CheckableImageButton.
 */
package com.syraren.healbegobe.ui.common

import android.view.View
import android.view.ViewGroup
import com.google.android.material.internal.CheckableImageButton

/**
 * Полезные утилиты для работы с лайаутами
 */
object ViewGroupUtils {

    /**
     * Enables ViewGroupUtils[group, i] syntax; a null group gives null.
     */
    operator fun get(group: ViewGroup?, index: Int): View? = group?.getChildAt(index)

    /**
     * Visits children in index order and descends into each nested ViewGroup before moving to the
     * next sibling. It returns the first CheckableImageButton found, or null.
     */
    fun findClickableImageButton(viewGroup: ViewGroup): View? {
        viewGroup.childCount.takeIf { it > 0 }?.let { size ->
            (0 until size).forEach { i ->
                val v = ViewGroupUtils[viewGroup, i]

                // рекурсивно рыскаем по коренным системным деревьям
                if (v is ViewGroup) {
                    val clickableImageButton = findClickableImageButton(v)
                    if (clickableImageButton != null)
                        return clickableImageButton

                } else if (v is CheckableImageButton)
                    return v
            }
        }

        return null
    }
 }
