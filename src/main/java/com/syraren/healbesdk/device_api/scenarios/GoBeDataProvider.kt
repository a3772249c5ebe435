/*
 * Single-method contract for passing a name string to an implementer.
 */
package com.syraren.healbesdk.device_api.scenarios

interface GoBeDataProvider {
    fun updateGoBeNameIfNeeded(name: String)
}
