/*
 * Immutable two-value holder whose fields Java reads directly as first and second.
 */
package com.syraren.healbesdk.utils.groups

data class Pair<First, Second>(@JvmField val first: First,
                               @JvmField val second: Second)
