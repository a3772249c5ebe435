/*
 * A SleepNoData variant whose widgetOutdated flag is false when omitted.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

class SleepSomeDataMissing(widgetOutdated: Boolean = false) : SleepNoData(widgetOutdated)
