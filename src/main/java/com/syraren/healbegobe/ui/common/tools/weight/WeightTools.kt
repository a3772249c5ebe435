package com.syraren.healbegobe.ui.common.tools.weight

import com.syraren.healbegobe.ui.common.formatter.fromSmallestValue
import com.syraren.healbegobe.ui.common.formatter.inSmallestValue
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import java.math.BigDecimal
import java.math.RoundingMode

object WeightTools {

    /**
     * @return conversion function, that rounds weight depending on weight units it has. You need to provide
     * input units and precision (amount of decimals after point)
     *
     * Usage example:
     * val convert = WeightTools.roundWeight(2, WeightUnits.LB)
     * val rounded = convert(myMassValue)
     *
     * @param precision - decimal point precision
     * @param units - units, that value has
     */
    @JvmStatic
    fun roundWeight(
        precision: Int = 2,
        units: WeightUnits = WeightUnits.KG
    ): (Double) -> Double {
        return { weight ->
            if (units == WeightUnits.KG) {
                roundWeight(weight, precision)
            } else {
                // Non-KG weights are rounded in their smallest value and then converted back, so
                // precision applies at that smaller scale.
                val inSmallest = inSmallestValue(weight, units)
                val rounded = roundWeight(inSmallest, precision)
                fromSmallestValue(rounded, units)
            }
        }
    }


    @JvmStatic
    private fun roundWeight(weight: Double, precision: Int): Double {
        // BigDecimal(Double) keeps the exact binary value, so 2.675, stored slightly below, rounds
        // to 2.67 at precision 2.
        val decimal = BigDecimal(weight)
        return decimal.setScale(precision, RoundingMode.HALF_EVEN).toDouble()
    }
}
