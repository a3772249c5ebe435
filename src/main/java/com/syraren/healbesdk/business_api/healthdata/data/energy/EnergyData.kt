/*
 * Holds one energy sample over a time range, keeping the raw intake and reporting intake scaled by
 * a coefficient that module code can reset.
 */
package com.syraren.healbesdk.business_api.healthdata.data.energy

import com.syraren.healbesdk.business_api.healthdata.data.SampleData
import com.syraren.healbesdk.utils.dateutil.toLogString

data class EnergyData(internal val energyInReal: Float,
                      val energyOut: Float,
                      override val timestampStart: Long,
                      override val timestampEnd: Long) : SampleData {
    /**
     * Defaults to 0.1, so a raw 250 reads as 25; it sits outside the constructor, so equals and
     * copy ignore it.
     */
    private var coefficient: Float = 0.1f

    fun energyInReal(): Float {
        return energyInReal
    }

    fun getEnergyIn(): Float {
        return energyInReal * coefficient
    }

    override fun toString(): String {
        return "EnergyData(energyIn=${getEnergyIn()}, energyOut=$energyOut, " +
                "timestampStart=${timestampStart.toLogString()}, " +
                "timestampEnd=${timestampEnd.toLogString()})"
    }

    internal fun setCoefficient(coefficient: Float) {
        this.coefficient = coefficient
    }
}
