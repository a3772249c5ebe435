/*
 * Supplies the title, description and icon of a weight banner for one event. The description
 * embeds the speed value rendered by weightString in the caller's chosen units, while the title
 * and icon are fixed resources.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbesdk.business_api.user.data.WeightUnits

class FastLooseBanner(
    override val type: WeightEventType,
    private val speed: Double
) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_fast_loose)
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        return context.string(
            R.string.occurrence_fast_loose_desc,
            weightString(context, speed, weightUnits)
        )
    }

    override val icRes: Int get() {
        return R.drawable.img_fast
    }
}
