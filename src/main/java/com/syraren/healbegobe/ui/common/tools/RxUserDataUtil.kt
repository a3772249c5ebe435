/*
 * Reactive transformers for weight goals and weight entries, meant for Flowable.compose. Each one
 * maps every emission to exactly one output, so the number and order of emissions are unchanged.
 */
@file:JvmName("RxUserDataUtil")

package com.syraren.healbegobe.ui.common.tools

import com.syraren.healbegobe.presentation.viewmodel.graph.WeightGoal
import com.syraren.healbegobe.presentation.viewmodel.graph.toWeight
import com.syraren.healbesdk.models.healthdata.GoalStatus
import com.syraren.healbesdk.models.healthdata.HDWeight
import com.syraren.healbesdk.models.healthdata.HDWeightGoal
import com.syraren.healbesdk.utils.dateutil.currentTimestamp
import io.reactivex.FlowableTransformer

/**
 * An inactive goal is replaced by WeightGoal.EMPTY, so downstream code checks for emptiness rather
 * than activity.
 */
fun activeGoalOrEmpty() = FlowableTransformer<HDWeightGoal, HDWeightGoal> { weightGoal ->
    weightGoal.map { weightGoals ->
        if (!weightGoals.isActive) WeightGoal.EMPTY
        else weightGoals
    }
}

/**
 * Keeps only inactive goals, in their original order; an input with no inactive goals emits an
 * empty list.
 */
fun archiveGoals() = FlowableTransformer<List<HDWeightGoal>, List<HDWeightGoal>> { weightGoals ->
    weightGoals.map {
        val archive = mutableListOf<HDWeightGoal>()
        for (weightGoal in it) {
            if (!weightGoal.isActive) archive.add(weightGoal)
        }
        archive
    }
}

/**
 * Each entry gets the difference from the entry after it, and the last one gets 0.0. For example,
 * weights 80, 79, 78 give 1.0, 1.0, 0.0.
 */
fun calculateDiffDesc() = FlowableTransformer<List<HDWeight>, List<HDWeight>> { weights ->
    return@FlowableTransformer weights.map { list ->
        list.mapIndexed { index, weight ->
            weight.toWeight(if (index == list.lastIndex) 0.0
                    else weight.weight - list[index + 1].weight)
        }
    }
}

/**
 * goalDate is compared directly with currentTimestamp minus 259200, so both must use the same time
 * unit. A goal exactly at the cutoff is still shown, because the comparison is strict.
 */
fun goalForBannerOrEmpty() = FlowableTransformer<HDWeightGoal, HDWeightGoal> { weightGoals ->
    weightGoals.map { weightGoal ->
        // goals whose date is more than 3 days in the past are not shown
        if (weightGoal.isEmpty() || weightGoal.status == GoalStatus.CANCELLED
                || weightGoal.goalDate < currentTimestamp - 259200L) {
            WeightGoal.EMPTY
        } else {
            weightGoal
        }
    }
}
