package com.syraren.healbegobe.ui.mainscreen.week.holders

import java.util.concurrent.TimeUnit

/**
 * 1440.0, kept as a Double so the percentage divisions are not integer divisions.
 */
internal val DAY_IN_MINUTES = TimeUnit.DAYS.toMinutes(1).toDouble()
