/*
 * Describes a weight event banner: its type, its icon, and a title and description for the given
 * units. By default no button shows, the button text is -1 and the action does nothing.
 */
package com.syraren.healbegobe.ui.common.tools.weight

import android.content.Context
import androidx.annotation.StringRes
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.user.data.WeightUnits

interface WeightBanner {
    val type: WeightEventType

    val icRes: Int

    fun getTitle(context: Context, units: WeightUnits): String

    fun getDesc(context: Context, units: WeightUnits): String

    fun showButton(): Boolean = false

    @StringRes
    fun getButtonText(): Int = -1

    fun getAction(router: WeightRouter) {
        //Just do nothing by default
    }
}
