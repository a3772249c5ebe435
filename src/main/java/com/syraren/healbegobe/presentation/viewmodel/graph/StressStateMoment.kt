/*
 * A stress state and value at a timestamp, valid only with a positive timestamp and a state other
 * than NO_DATA or CALCULATING.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.business_api.healthdata.data.stress.StressState

data class StressStateMoment(val timestamp: Long, val state: StressState, val value: Float) {
  val isValid = timestamp > 0L && state != StressState.NO_DATA && state != StressState.CALCULATING
}
