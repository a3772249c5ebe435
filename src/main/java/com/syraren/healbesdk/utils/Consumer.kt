/*
 * Declares a one-method callback that takes a value of type T and returns nothing.
 */
package com.syraren.healbesdk.utils

interface Consumer<T> {
    fun accept(value: T)

}
