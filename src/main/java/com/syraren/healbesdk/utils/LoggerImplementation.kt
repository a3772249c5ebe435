/*
 * Declares a logging sink that only has to supply plain and verbose logging. The exception
 * overloads fall back to plain log, and a blank message is replaced by the exception's own message
 * or stack trace.
 */
package com.syraren.healbesdk.utils

interface LoggerImplementation {
    fun log(tag: String, message: String)
    fun log(tag: String, e: Throwable) {
        log(tag, e.message ?: e.stackTraceToString())
    }
    fun log(tag: String, e: Throwable, message: String) {
        if (message.isBlank()) log(tag, e) else
            log(tag, "$message\n${e.stackTraceToString()}")
    }
    fun logVerbose(tag: String, message: String)
}
