/*
 * Builds a banner for an unmet goal with a fixed title, description and icon. It adds a
 * setup-new-goal button whose visibility comes from the constructor and whose action sends the
 * router to the goal-selection intro screen.
 */
package com.syraren.healbegobe.ui.common.tools.weight.occurences

import android.content.Context

import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.screens.WeightScreens
import com.syraren.healbegobe.ui.common.tools.string
import com.syraren.healbegobe.ui.common.tools.weight.WeightBanner
import com.syraren.healbegobe.ui.common.tools.weight.WeightEventType
import com.syraren.healbegobe.ui.graph.weight.WeightRouter
import com.syraren.healbesdk.business_api.user.data.WeightUnits

class GoalNotReachedBanner(
    override val type: WeightEventType,
    private val isShowButton: Boolean
) : WeightBanner {

    override fun getTitle(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_goal_not_reached)
    }

    override fun getDesc(context: Context, weightUnits: WeightUnits): String {
        return context.string(R.string.occurrence_goal_not_reached_desc)
    }

    override fun getButtonText(): Int {
        return R.string.setup_new_goal
    }

    override fun showButton(): Boolean {
        return isShowButton
    }

    override fun getAction(router: WeightRouter) {
        // The router is supplied per call, so the banner holds no navigation state.
        router.newRootScreen(WeightScreens.SelectGoalIntroScreen)
    }

    override val icRes: Int get() {
        return R.drawable.img_goal_not_reached
    }
}
