/*
 * Sealed base for a sleep graph text box that holds a timestamp and an x position.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.utils.dateutil.toLogString

sealed class SleepTextBox(val ts: Long, val x: Float) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Only a check that other is some SleepTextBox is made, so the concrete subclass is not
    // compared, only ts and x.
    if (other !is SleepTextBox) return false

    if (ts != other.ts) return false
    if (x != other.x) return false

    return true
  }

  override fun hashCode(): Int {
    var result = ts.hashCode()
    result = 31 * result + x.hashCode()
    return result
  }

  override fun toString(): String {
    return "SleepTextBox(ts=${ts.toLogString()} ($ts), x=$x)"
  }

}
