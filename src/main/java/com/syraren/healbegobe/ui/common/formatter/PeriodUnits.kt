/*
 * Period lengths a formatter can express: days, weeks, months.
 */
package com.syraren.healbegobe.ui.common.formatter

enum class PeriodUnits {
    DAYS, WEEKS, MONTHS
}
