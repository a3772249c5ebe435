/*
 * A singleton HydrationSummaryInfo with no members of its own.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

object NoHydrationSummary: HydrationSummaryInfo
