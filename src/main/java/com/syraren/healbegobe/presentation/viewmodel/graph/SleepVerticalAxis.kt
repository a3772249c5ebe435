/*
 * Sealed root for the entries in SleepPreparationData.vAxises, such as SleepTimestampLabel.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

sealed class SleepVerticalAxis
