/*
 * Keeps RxJava disposables in two shared static maps keyed by the implementing object: one for
 * detach, one for destroy. Implementers register subscriptions through the onDetachDispose and
 * onDestroyDispose overloads. The clear methods dispose a bucket and drop its entry. Because the
 * maps live in the companion, entries stay until a clear call removes them.
 */
package com.syraren.healbegobe.presentation.common

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

interface RxLifecycleHelper {

    companion object {
        private val onDetachSubscriptions = mutableMapOf<RxLifecycleHelper, CompositeDisposable>()
        private val onDestroySubscriptions =
            mutableMapOf<RxLifecycleHelper, CompositeDisposable>()

        /**
         * Creates a bucket on first use; lookup relies on the implementer's equals and hashCode.
         */
        private fun <Key> MutableMap<in Key, CompositeDisposable>.getOrPut(key: Key): CompositeDisposable {
            var value = get(key)
            if (value == null) {
                value = CompositeDisposable()
                put(key, value)
            }

            return value
        }
    }

    /**
     * False when no bucket exists yet or the bucket is empty.
     */
    fun hasOnDetachDisposables(): Boolean = (onDetachSubscriptions[this]?.size() ?: 0) > 0

    fun clearOnDetachDisposables() {
        onDetachSubscriptions[this]?.clear()
        onDetachSubscriptions.remove(this)
    }

    /**
     * Also clears detach disposables, so a destroy covers both buckets.
     */
    fun clearOnDestroyDisposables() {
        clearOnDetachDisposables()
        onDestroySubscriptions[this]?.clear()
        onDestroySubscriptions.remove(this)
    }

    fun onDetachDispose(disposable: Disposable): Disposable {
        // Returns the same disposable so callers can keep a handle to it.
        onDetachSubscriptions.getOrPut(this@RxLifecycleHelper).add(disposable)
        return disposable
    }

    fun onDetachDispose(vararg disposable: Disposable) {
        onDetachSubscriptions.getOrPut(this@RxLifecycleHelper).addAll(*disposable)
    }

    fun onDestroyDispose(disposable: Disposable): Disposable {
        onDestroySubscriptions.getOrPut(this@RxLifecycleHelper).add(disposable)
        return disposable
    }

    fun onDestroyDispose(vararg disposable: Disposable) {
        onDestroySubscriptions.getOrPut(this@RxLifecycleHelper).addAll(*disposable)
    }

    fun Disposable.onDetachDispose() {
        this@RxLifecycleHelper.onDetachDispose(this)
    }

    fun Disposable.onDestroyDispose() {
        this@RxLifecycleHelper.onDestroyDispose(this)
    }

    fun Completable.onDetachDispose(errorLoggingFunction: (Throwable) -> Unit): Disposable {
        // The result is ignored and errors go to the supplied function.
        val disposable = subscribe({}, { t -> errorLoggingFunction(t) })
        return onDetachDispose(disposable)
    }

    fun <T : Any> Single<T>.onDetachDispose(errorLoggingFunction: (Throwable) -> Unit): Disposable {
        val disposable = subscribe({}, { t -> errorLoggingFunction(t) })
        return onDetachDispose(disposable)
    }
}
