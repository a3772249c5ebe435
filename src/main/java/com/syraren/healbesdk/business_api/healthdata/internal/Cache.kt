/*
 * Stores a cheap fingerprint of a list (its first element and its size) for detecting changes.
 */
package com.syraren.healbesdk.business_api.healthdata.internal

data class Cache<T>(var first: T? = null, var size: Int = 0) {
    fun isEqual(data: List<T>): Boolean {
        // Only these two values are compared, so [A,B] after [A,C] counts as equal. An empty list
        // matches a cleared cache.
        return this.size == data.size && this.first == data.firstOrNull()
    }

    fun updateCache(data: List<T>) {
        this.first = data.firstOrNull()
        this.size = data.size
    }

    fun clearCache() {
        this.first = null
        this.size = 0
    }
}
