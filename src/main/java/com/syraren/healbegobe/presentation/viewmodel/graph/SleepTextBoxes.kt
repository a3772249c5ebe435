/*
 * Pairs a required start box with an end box that may be null.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

data class SleepTextBoxes(val start: StartTextBox, val end: EndTextBox?)
