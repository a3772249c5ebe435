/*
 * Sealed base of the availability checkers; clear releases each checker's registration.
 */
package com.syraren.healbesdk.business_api.tools

internal sealed class InternetAvailabilityChecker {

    abstract fun clear()
}
