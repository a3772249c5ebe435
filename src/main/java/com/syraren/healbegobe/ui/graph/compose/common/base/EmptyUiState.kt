/*
 * Provides a UiState implementation that carries no data or behavior.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

class EmptyUiState : UiState
