/*
 * Unchecked exception with the fixed message "stream has closed" and no cause.
 */
package com.syraren.healbesdk.serverApi.exceptions

class ReadableStreamHasClosedException : RuntimeException("stream has closed")
