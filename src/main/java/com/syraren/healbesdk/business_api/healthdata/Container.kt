/*
 * Holds at most one item; the private constructor forces callers through the companion factories,
 * and isEmpty should be checked before reading get().
 */
package com.syraren.healbesdk.business_api.healthdata

/**
 * Wraps an item that may be absent; an empty container holds no item.
 */
class Container<T> private constructor(
        private val mItem: T? = null
) {
    val isEmpty: Boolean
        get() = mItem == null

    fun get(): T? {
        return mItem
    }

    override fun hashCode(): Int {
        // An empty container hashes to 0, which keeps hashCode consistent with equals.
        return mItem?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Container<*>) return false

        // Items are compared with ==, so any two empty containers are equal whatever their type
        // argument.
        return if (mItem != other.mItem) false else true

    }

    override fun toString(): String {
        return "Container(mItem=$mItem)"
    }

    companion object {
        @JvmStatic
        fun <T> empty(): Container<T> {
            return Container(null)
        }

        @JvmStatic
        fun <T> wrap(t: T): Container<T> {
            return Container(t)
        }

        @JvmStatic
        fun <T> fromOptional(t: T?): Container<T> {
            return Container(t)
        }
    }
}
