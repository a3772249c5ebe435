/*
 * Flattens text to one line: drops each \n, collapses runs of spaces and trims both ends.
 */
package com.syraren.healbesdk.utils

internal fun String.trimLineSeparators(): String {
    return this.replace("\n", "")
}

internal fun String.trimToLine(): String {
    return this
            .trimLineSeparators()
            .replace(Regex("( )+"), " ")
            .trim()
}
