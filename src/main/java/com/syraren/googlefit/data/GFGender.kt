/*
 * Three gender choices, each carrying a lowercase string readable only within the module.
 */
package com.syraren.googlefit.data

enum class GFGender(internal val value: String) {
    MALE("male"),
    FEMALE("female"),
    OTHER("other")
}
