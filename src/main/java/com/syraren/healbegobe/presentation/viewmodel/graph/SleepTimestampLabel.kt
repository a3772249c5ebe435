/*
 * A vertical axis entry that labels a timestamp at an x position; toString shows ts both formatted
 * and raw.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

import com.syraren.healbesdk.utils.dateutil.toLogString

data class SleepTimestampLabel(val ts: Long, val x: Float, val showAmPm: Boolean) : SleepVerticalAxis() {
  override fun toString(): String {
    return "SleepTimestampLabel(ts=${ts.toLogString()} ($ts), x=$x, showAmPm=$showAmPm)"
  }
}
