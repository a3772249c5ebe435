/*
 * Prints every log call to standard output as the tag, a tab, then the message, and verbose calls
 * use the same format.
 */
package com.syraren.healbesdk.utils

object KotlinPrintlnLoggerImplementation : LoggerImplementation {

    override fun log(tag: String, message: String) {
        println("$tag:\t$message")
    }

    override fun logVerbose(tag: String, message: String) {
        println("$tag:\t$message")
    }

}
