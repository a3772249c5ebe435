/*
 * Builds a banner whose description embeds minWeight, formatted by weightString in the requested
 * units, with a fixed title and icon.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbesdk.business_api.user.data.WeightUnits

class UnderweightBanner(
    override val type: WeightEventType,
    private val minWeight: Double
) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_underweight)
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        return context.string(
            R.string.occurrence_underweight_desc,
            weightString(context, minWeight, weightUnits))
    }

    override val icRes: Int get() {
        return R.drawable.img_underweight
    }
}
