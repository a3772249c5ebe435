/*
 * A SleepNoData variant built with false that carries an hoursOfWearing byte; equality, hash and
 * text all depend on that byte alone.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

class SleepNoDataButHasWearing(val hoursOfWearing: Byte) : SleepNoData(false) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is SleepNoDataButHasWearing) return false
    return hoursOfWearing == other.hoursOfWearing
  }

  override fun hashCode(): Int {
    // The hash is the byte's int value, so hoursOfWearing 7 hashes to 7.
    return hoursOfWearing.toInt()
  }

  override fun toString(): String {
    return "SleepNoDataButHasWearing(hoursOfWearing=$hoursOfWearing)"
  }
}
