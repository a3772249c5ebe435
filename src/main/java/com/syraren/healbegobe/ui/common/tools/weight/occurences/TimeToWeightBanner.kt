/*
 * Builds a banner whose description is a plural string counted in whole weeks, derived from the
 * constructor's period; the title and icon are fixed.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbesdk.business_api.user.data.WeightUnits

import kotlin.math.roundToInt

class TimeToWeightBanner(
    override val type: WeightEventType,
    private val period: Long
) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_time_to_weight)
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        return context.quantityString(
            R.plurals.occurrence_time_to_weight_desc,
            // period in seconds converted to weeks
            (period.toFloat() / 604800L).roundToInt()
        )
    }

    override val icRes: Int get() {
        return R.drawable.ic_time_to_weight
    }
}
