/*
 * Selects sorting by key, by value, or keeping the given order.
 */
package com.syraren.healbegobe.ui.common

enum class MapSortingType {
    SORTED_KEYS,
    SORTED_VALUES,
    WITHOUT_SORTING
}
