/*
 * A singleton StressSummaryInfo with no members of its own.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

object NoStressSummary: StressSummaryInfo
