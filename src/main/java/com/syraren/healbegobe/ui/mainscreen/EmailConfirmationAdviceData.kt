/*
 * Pairs the user's email with whether to show the confirmation advice.
 */
package com.syraren.healbegobe.ui.mainscreen

data class EmailConfirmationAdviceData(
    val email: String,
    val showAdvice: Boolean
)
