/*
 * Default methods send debug text and errors to Timber, so implementers get logging without extra
 * code.
 */
package com.syraren.healbegobe.presentation.common

import timber.log.Timber

interface Logger {

    fun log(message: String, vararg args: Any?) {
        Timber.d(message, *args)
    }

    fun log(throwable: Throwable, message: String? = null, vararg args: Any?) {
        // Without a message, Timber.e is called with the throwable alone.
        if (message == null) {
            Timber.e(throwable)
        } else {
            Timber.e(throwable, message, *args)
        }
    }

    fun String.log() {
        log(this)
    }

    fun Throwable.log() {
        log(this)
    }
}
