/*
 * Holds whether weight input failed and, if it did, its message.
 */
package com.syraren.healbegobe.ui.graph.compose.weight.validation

data class WeightValidationResult(
    val isError: Boolean,
    val error: String? = null
)
