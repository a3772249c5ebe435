/*
 * A SleepNoData variant that also carries a Byte count of hours worn.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

class SleepDataOkButWearingNotEnough(val hoursOfWearing: Byte, haveErrors: Boolean) :
        SleepNoData(haveErrors)
