@file:JvmName("TodayViewHolderKt")

package com.syraren.healbegobe.ui.mainscreen.adapter.holders

import com.syraren.healbesdk.business_api.healthdata.data.energy.EnergySummary

/**
 * Minutes count only for activities that burned kcal, e.g. routine 30 min/0 kcal plus walking 20
 * min/50 kcal gives 20.
 */
fun EnergySummary.toActivitiesDuration(): Int {
    var mins = 0
    if (this.routineKcal > 0) mins += this.routineMins
    if (this.walkingKcal > 0) mins += this.walkingMins
    if (this.runningKcal > 0) mins += this.runningMins
    return mins
}
