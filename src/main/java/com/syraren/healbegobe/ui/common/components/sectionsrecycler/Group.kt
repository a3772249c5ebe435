/*
 * Inclusive index range with an optional update index; -1 means unset, so isNeedChange stays false
 * until it is set.
 */
package com.syraren.healbegobe.ui.common.components.sectionsrecycler

class Group(var startIndex: Int = -1,
            var endIndex: Int = -1) {

    var updateIndex = -1

    fun isNeedChange() = updateIndex >= 0

    fun incrementEnd() {
        this.endIndex++
    }

    fun decrementStart() {
        this.startIndex--
    }

    fun size() = endIndex - startIndex + 1
}
