/*
 * Unchecked exception that keeps any given throwable as its cause, deriving its message from it.
 */
package com.syraren.healbesdk.serverApi.exceptions

class ReadableStreamIOException(e: Throwable) : RuntimeException(e)
