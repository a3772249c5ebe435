/*
 * Marker type for a day's stress summary with no members, implemented by StressSummaryData and
 * NoStressSummary.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

interface StressSummaryInfo
