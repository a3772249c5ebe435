/*
 * Builds a banner whose title carries two distances, the current one and the full one. Each is
 * formatted with weightString in the requested units; the description and icon are fixed
 * resources.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbesdk.business_api.user.data.WeightUnits

class GoalHalfBanner(
    override val type: WeightEventType,
    private val curDist: Double,
    private val fullDist: Double
) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(
            R.string.occurrence_goal_half,
            weightString(context, curDist, weightUnits),
            weightString(context, fullDist, weightUnits)
        )
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_goal_half_desc)
    }

    override val icRes: Int get() {
        return R.drawable.img_equator
    }
}
