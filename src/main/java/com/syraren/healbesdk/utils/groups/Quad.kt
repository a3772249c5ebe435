/*
 * Groups four values of any types into one immutable value.
 */
package com.syraren.healbesdk.utils.groups

data class Quad<First, Second, Third, Fourth>(@JvmField val first: First,
                                              @JvmField val second: Second,
                                              @JvmField val third: Third,
                                              @JvmField val fourth: Fourth)
