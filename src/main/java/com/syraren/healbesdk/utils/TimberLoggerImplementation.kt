package com.syraren.healbesdk.utils

import timber.log.Timber

/**
 * Hands the SDK's log lines to Timber, under the given tag.
 */
object TimberLoggerImplementation : LoggerImplementation {

    override fun log(tag: String, message: String) {
        Timber.tag(tag).d(message)
    }

    override fun log(tag: String, e: Throwable, message: String) {
        Timber.tag(tag).e(e, message)
    }

    override fun logVerbose(tag: String, message: String) {
        Timber.tag(tag).v(message)
    }
}
