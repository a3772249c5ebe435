/*
 * Declares an empty internal class with no members or behaviour.
 */
package com.syraren.healbesdk.business_api.tools

internal class NougatInternetAvailabilityCheckerExternalSyntheticApiModelOutline1 {
}
