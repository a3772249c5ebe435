/*
 * Pairs a key with a value; its text form is the value alone.
 */
package com.syraren.healbegobe.ui.common

data class MapAdapterItem<out Key, out Value>(val key: Key, val value: Value) {
    override fun toString(): String {
        return value.toString()
    }
}
