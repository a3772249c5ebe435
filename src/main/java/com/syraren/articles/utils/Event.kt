package com.syraren.articles.utils

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Used as a wrapper for data that represents an event.
 */
open class Event<out T>(private val content: T) {

    private var hasBeenHandled = AtomicBoolean(false)

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // compareAndSet lets only the first caller get the content, even across threads; every
        // later call gets null.
        return if (hasBeenHandled.compareAndSet(false, true)) {
            content
        } else {
            null
        }
    }

    override fun toString(): String {
        return "Event(content=$content, hasBeenHandled=$hasBeenHandled)"
    }
}
