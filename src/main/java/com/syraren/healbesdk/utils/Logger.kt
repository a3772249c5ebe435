/*
 * Sends each log call on to every registered LoggerImplementation. Add, remove and clear take a
 * coroutine Mutex inside runBlocking, which blocks the calling thread, and replace the whole set
 * instead of changing it. The log methods read the set without locking.
 */
package com.syraren.healbesdk.utils

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object Logger {

    /**
     * Always swapped for a new read-only set, so a forEach that is already running keeps the set
     * it started with.
     */
    private var implementations: Set<LoggerImplementation> = setOf()

    // Guards changes to the list of logger implementations.
    private val mutex = Mutex()

    fun log(tag: String, message: String) {
        // Only this overload drops blank messages; the other overloads pass them on to each
        // implementation.
        if (message.isBlank()) return
        implementations.forEach { impl ->
            impl.log(tag, message)
        }
    }

    fun log(tag: String, e: Throwable, message: String) {
        implementations.forEach { impl ->
            impl.log(tag, e, message)
        }
    }

    fun log(tag: String, e: Throwable) {
        implementations.forEach { impl ->
            impl.log(tag, e)
        }
    }

    fun logVerbose(tag: String, message: String) {
        implementations.forEach { impl ->
            impl.logVerbose(tag, message)
        }
    }

    fun addImplementation(impl: LoggerImplementation) {
        runBlocking {
            mutex.withLock {
                // Set plus ignores an element that is already present, so adding the same
                // implementation twice registers it once.
                implementations = implementations.plus(impl)
            }
        }
    }

    @Throws(InterruptedException::class)
    fun removeImplementation(impl: LoggerImplementation): Boolean {
        return runBlocking {
            mutex.withLock {
                // The result is whether impl was present before the removal, since the also block
                // runs after contains.
                return@runBlocking implementations.contains(impl).also {
                    implementations = implementations.minus(impl)
                }
            }
        }
    }

    @Throws(InterruptedException::class)
    fun clearImplementations() {
        runBlocking {
            mutex.withLock {
                implementations = setOf()
            }
        }
    }

}
