/*
 * The start-side SleepTextBox used as SleepTextBoxes.start; it adds no state.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

class StartTextBox(ts: Long, x: Float) : SleepTextBox(ts, x)
