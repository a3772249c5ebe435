/*
 * Provides a weight banner with a fixed title, description and icon. Only the event type varies
 * per instance, and the weight units passed to getTitle and getDesc go unused.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbesdk.business_api.user.data.WeightUnits

class WeekLeftBanner(override val type: WeightEventType) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_week_left)
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_week_left_desc)
    }

    override val icRes: Int get() {
        return R.drawable.img_one_week
    }
}
