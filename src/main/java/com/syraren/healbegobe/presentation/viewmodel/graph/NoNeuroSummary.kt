/*
 * A singleton NeuroSummaryInfo with no members of its own.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

object NoNeuroSummary: NeuroSummaryInfo
