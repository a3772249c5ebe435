/*
 * Builds a banner for a reached goal whose description is a plural string. The plural counts the
 * days since the goal started and takes the weight covered and the goal weight as arguments. A
 * null goal is tolerated by putting zero in place of each missing field. The button label, action
 * and visibility work as in the other goal banners.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.tools.quantityString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.currentTimestamp

import kotlin.math.roundToInt

class GoalReachedBanner(
    override val type: WeightEventType,
    private val weightGoal: HDWeightGoal?,
    private val isShowButton: Boolean
) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_goal_reached)
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        // Distance is start minus goal weight, for example 80.0 - 72.5 = 7.5. It is negative if
        // the goal lies above the start, and 0.0 when weightGoal is null.
        val distance =
            (weightGoal?.startWeight ?: 0.0) - (weightGoal?.goalWeight ?: 0.0)

        return context.quantityString(
            R.plurals.occurrence_goal_reached_desc,
            // elapsed seconds converted to days
            ((currentTimestamp - (weightGoal?.startDate ?: 0L)).toFloat() / 86400L)
                .roundToInt(),
            weightString(context, distance, weightUnits),
            weightString(context, (weightGoal?.goalWeight ?: 0.0), weightUnits)
        )
    }

    override fun getButtonText(): Int {
        return R.string.setup_new_goal
    }

    override fun getAction(router: WeightRouter) {
        router.newRootScreen(WeightScreens.SelectGoalIntroScreen)
    }

    override fun showButton(): Boolean {
        return isShowButton
    }

    override val icRes: Int get() {
        return R.drawable.img_goal_reached
    }
}
