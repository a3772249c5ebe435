/*
 * A SleepNoData variant with no state beyond the haveErrors flag it passes up.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

class SleepDataOkButSleepRegisteredInTomorrow(haveErrors: Boolean) :
        SleepNoData(haveErrors)
