/*
 * Turns an int into edit-field text, where zero shows as empty.
 */
@file:JvmName("IntFormatter")

package com.syraren.healbegobe.ui.common.formatter

fun formatIntToEditText(value: Int): String {
    return if (value == 0) "" else value.toString()
}
