/*
 * Signals a rejected PIN, with a generic message used when none is given.
 */
package com.syraren.healbesdk.business_api.exceptions

class WrongPINCodeException(message: String = "wrong PIN") : RuntimeException(message)
