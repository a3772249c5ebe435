/*
 * Builds a weight banner about a goal. Its description is filled with the goal weight in the
 * caller's units and the goal date, and it offers a button whose label and action lead to goal
 * setup. Whether the button shows comes from the constructor flag, which showButton returns as is.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbegobe.ui.common.formatter.weightString
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.user.data.WeightUnits
import com.syraren.healbesdk.models.healthdata.HDWeightGoal

class GoalDifficultBanner(
    override val type: WeightEventType,
    private val weightGoal: HDWeightGoal,
    private val showButton: Boolean
) : WeightBanner {

    override fun showButton(): Boolean {
        return showButton
    }

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_goal_difficult)
    }

    override fun getDesc( context: Context, weightUnits: WeightUnits): String {
        return context.string(
            R.string.occurrence_goal_difficult_desc,
            weightString(context, weightGoal.goalWeight, weightUnits),
            formatDate(context, getDate(weightGoal.goalDate))
        )
    }

    override fun getButtonText(): Int {
        return R.string.setup_new_goal
    }

    override fun getAction(router: WeightRouter) {
        // Navigation uses the router passed on each call, so the banner keeps no router reference.
        router.newRootScreen(WeightScreens.SelectGoalIntroScreen)
    }

    override val icRes: Int get() {
        return R.drawable.img_difficult
    }
}
