/*
 * The sealed root of the sleep status cases, each of which carries a haveErrors flag.
 */
package com.syraren.healbegobe.presentation.viewmodel.graph

sealed class SleepNoData(val haveErrors: Boolean)
