/*
 * A singleton sleep status fixed to haveErrors false, used by SleepDayViewData.empty.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

object SleepNoDataAndHasNoWearing : SleepNoData(false)
