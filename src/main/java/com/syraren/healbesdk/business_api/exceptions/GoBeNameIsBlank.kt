/*
 * Rejects a wristband name lacking any non-whitespace character, keeping the name.
 */
package com.syraren.healbesdk.business_api.exceptions

class GoBeNameIsBlank(val name: String)
    : RuntimeException("$name is not valid. GoBe name must have at least one non whitespace character.")
