/*
 * Declares a one-method provider that returns a value of type T on each call.
 */
package com.syraren.healbesdk.utils

interface Supplier<T> {
    fun get(): T
}
