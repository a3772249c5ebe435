/*
 * Chooses whether filtering matches item keys, values or either one.
 */
package com.syraren.healbegobe.ui.common

enum class MapFilterByType {
    KEYS,
    VALUES,
    BOTH
}
