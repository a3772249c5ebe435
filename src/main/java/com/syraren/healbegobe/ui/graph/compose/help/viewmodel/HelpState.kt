/*
 * States of the help screen: loading until a page arrives, then its fetched text as content.
 */
package com.syraren.healbegobe.ui.graph.compose.help.viewmodel

import com.syraren.healbegobe.ui.graph.compose.common.base.UiState

sealed class HelpState : UiState {
    object Loading : HelpState()
    data class Content(
        val content: String,
    ) : HelpState()
}
