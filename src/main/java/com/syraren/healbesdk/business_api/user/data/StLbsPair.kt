/*
 * Immutable Int and Double pair defaulting to zero, with overloaded constructors and direct field
 * access for Java callers.
 */
package com.syraren.healbesdk.business_api.user.data

data class StLbsPair @JvmOverloads constructor(@JvmField val st: Int = 0, @JvmField val lbs: Double = 0.0)
