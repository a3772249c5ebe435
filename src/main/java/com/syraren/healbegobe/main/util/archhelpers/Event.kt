/*
 * Wraps a value so that contentIfNotHandled hands it out once, while peekContent returns it on
 * every call.
 */
package com.syraren.healbegobe.main.util.archhelpers

import java.util.concurrent.atomic.AtomicBoolean

open class Event<out T>(private val content: T) {

    private var hasBeenHandled = AtomicBoolean(false)

    val  contentIfNotHandled : T?
        get() = if(hasBeenHandled.compareAndSet(false, true)) content
        else null



    fun peekContent() : T = content

    override fun toString(): String = "Event(content=$content, hasBeenHandled=$hasBeenHandled)"

}
