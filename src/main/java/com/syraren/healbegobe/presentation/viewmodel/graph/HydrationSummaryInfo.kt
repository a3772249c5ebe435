/*
 * Common hydration summary type with no members; implementations are told apart by concrete type.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

interface HydrationSummaryInfo
