/*
 * Caches up to 12 drawables keyed by resource id, loading misses through the context passed to
 * setContext.
 */
package com.syraren.healbegobe.main.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.LruCache

object DrawablesCache {
    private var context: Context? = null

    private val cache = object : LruCache<Int, Drawable>(12) {
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun create(key: Int): Drawable? {
            // Before setContext is called this returns null, so nothing is cached and get returns
            // null.
            return context?.getDrawable(key)
        }

        // Each entry counts as 1, so the capacity of 12 is a count of drawables; the least
        // recently used one is evicted first.
        override fun sizeOf(num: Int, drawable: Drawable): Int {
            return 1
        }
    }

    fun setContext(context: Context) {
        this.context = context
    }

    operator fun get(key: Int): Drawable? {
        return cache.get(key)
    }

    /**
     * The stored context is kept, so later gets reload drawables.
     */
    fun clearCache() {
        cache.evictAll()
    }
}
