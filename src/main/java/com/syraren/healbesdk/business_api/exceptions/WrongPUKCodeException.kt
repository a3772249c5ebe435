/*
 * Signals a rejected PUK code; constructors accept a message (defaulted), a cause, or both.
 */
package com.syraren.healbesdk.business_api.exceptions

class WrongPUKCodeException : RuntimeException {

    constructor(message: String = "wrong PUK code") : super(message)

    constructor(message: String, cause: Throwable) : super(message, cause)

    constructor(cause: Throwable) : super(cause)
}
