/*
 * Empty marker interface bounding the state type parameter of view models.
 */
package com.syraren.healbegobe.ui.graph.compose.common.base

interface UiState
