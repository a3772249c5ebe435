/*
 * Onboarding flags for one page, both false until the view model sets them true.
 */
package com.syraren.healbegobe.ui.onboarding.gobe

data class PageState(
    val nextIsAvailable: Boolean = false,
    val mayBeginGifAnimation: Boolean = false
)
