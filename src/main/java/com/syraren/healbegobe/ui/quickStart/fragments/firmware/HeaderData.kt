/*
 * Holds what the firmware screen header shows: literal text, or a string resource id with format
 * arguments. Equality covers the array contents, so equal headers compare and hash alike.
 */
package com.syraren.healbegobe.ui.quickStart.fragments.firmware

import androidx.annotation.StringRes

internal class HeaderData(val text: String? = null, @StringRes val resId: Int? = null, val args: Array<Any> = emptyArray()) {

    // Arrays are compared by content, not by reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HeaderData

        if (text != other.text) return false
        if (resId != other.resId) return false
        if (!args.contentEquals(other.args)) return false

        return true
    }

    /**
     * Matches equals: args hash by content, and a null text or resId adds 0.
     */
    override fun hashCode(): Int {
        var result = text?.hashCode() ?: 0
        result = 31 * result + (resId ?: 0)
        result = 31 * result + args.contentHashCode()
        return result
    }

    /**
     * contentToString prints the array elements instead of the array reference.
     */
    override fun toString(): String =
        "HeaderData(text=$text, resId=$resId, args=${args.contentToString()})"
}
