/*
 * Chooses the title and description shown when a day has no data, from the day index, the last
 * sync time and the sensor's connection, wear and charging flags. Both companion factories walk an
 * ordered when chain where the first matching rule wins. Each branch builds the pair through the
 * private helpers or the secondary constructors, which resolve string resources with a Context.
 */
package com.syraren.healbegobe.ui.common

import android.content.Context
import com.syraren.healbegobe.R
import com.syraren.healbegobe.presentation.viewmodel.SensorStateViewModel
import com.syraren.healbegobe.ui.common.formatter.formatDateForDayTab
import com.syraren.healbegobe.ui.common.formatter.formatDateForLastSynchronization
import com.syraren.healbegobe.ui.common.formatter.formatTime
import com.syraren.healbesdk.utils.dateutil.dayEnd
import com.syraren.healbesdk.utils.dateutil.daysFrom
import com.syraren.healbesdk.utils.dateutil.getDate
import com.syraren.healbesdk.utils.dateutil.timestamp
import com.syraren.healbegobe.ui.common.tools.string

data class NoDataDescription(
    val title: String,
    val description: String
) {

    companion object {

        /**
         * The rules run in order. A sync after the day's end gives the not-wearing text. Otherwise
         * a disconnected sensor gives the last-sync text. On day 0, a connected sensor that is
         * neither on hand nor charging gives the no-contact text, and anything else gives the
         * collecting text. Example: day 0, disconnected, lastSync before dayEnd(0) leads to
         * lastSyncWas.
         */
        fun forNonCalculatingDay(
            context: Context,
            day: Int,
            lastSync: Long,
            sensorState: SensorStateViewModel
        ) = when {
            lastSync > dayEnd(day).timestamp -> noDataForDaysBack(context, day)
            !sensorState.connected -> lastSyncWas(context, day, lastSync)
            day == 0
                    && sensorState.connected && !sensorState.onHand && !sensorState.isCharging -> sensorNoContact(
                context
            )
            else -> collectingData(context)
        }

        // Returns null for past days unless today's data is still being calculated.
        fun forCalculatingDay(
            context: Context,
            offset: Int,
            day: Int,
            lastSync: Long,
            sensorState: SensorStateViewModel,
            isCalculating: () -> Boolean
        ) = when {
            // isCalculating is checked last here, so it runs only for day 0 with a connected,
            // on-hand sensor; any other case with a positive offset yields null.
            offset > 0 ->
                if (day == 0 && sensorState.connected && sensorState.onHand && isCalculating()) {
                    NoDataDescription(
                        context,
                        R.string.calculating_data_title,
                        R.string.calculating_data
                    )
                } else null

            // With an offset of 0 or below, the chain mirrors forNonCalculatingDay, except that
            // day 0 with a connected, on-hand sensor shows the calculating text without consulting
            // isCalculating.
            lastSync > dayEnd(day).timestamp ->
                noDataForDaysBack(context, day)

            !sensorState.connected -> lastSyncWas(context, day, lastSync)
            day == 0
                    && sensorState.connected && sensorState.onHand -> NoDataDescription(
                context,
                R.string.calculating_data_title,
                R.string.calculating_data
            )
            day == 0
                    && sensorState.connected && !sensorState.onHand && !sensorState.isCharging -> sensorNoContact(
                context
            )
            else -> NoDataDescription(context, R.string.collecting_data_title, R.string.collecting_data)
        }

        /**
         * The title embeds the formatted day, so it goes through the String-title constructor.
         */
        private fun noDataForDaysBack(context: Context, day: Int) = NoDataDescription(
            context,
            context.string(R.string.not_wearing_title, context.formatDateForDayTab(day)),
            R.string.not_wearing
        )

        private fun collectingData(context: Context) =
            NoDataDescription(context, R.string.collecting_data_title, R.string.collecting_data)

        private fun sensorNoContact(context: Context) =
            NoDataDescription(context, R.string.sensor_no_contact_title, R.string.sensor_no_contact)

        private fun lastSyncWas(context: Context, day: Int, lastSync: Long) = NoDataDescription(
            context.string(R.string.not_data_for_day_title, context.formatDateForDayTab(day)),
            formatDescriptionWithLastSync(
                context,
                R.string.not_data_for_day, lastSync
            )
        )

        /**
         * Starts from the base text and, only when lastSync is positive, appends a space and a
         * phrase built from the days since lastSync and its time of day; a lastSync of 0 leaves
         * only the base text.
         */
        private fun formatDescriptionWithLastSync(context: Context, res: Int, lastSync: Long): String {
            val sb = StringBuilder()
            sb.append(context.string(res))

            if (lastSync > 0) {
                sb.append(" ")
                sb.append(
                    context.string(R.string.last_synchronization, context.formatDateForLastSynchronization(daysFrom(lastSync)), formatTime(context, getDate(lastSync)))
                )
            }
            return sb.toString()
        }
    }

    constructor(context: Context, titleRes: Int, descriptionRes: Int) : this(
        context.string(titleRes), context.string(descriptionRes)
    )

    constructor(context: Context, title: String, descriptionRes: Int) : this(
        title, context.string(descriptionRes)
    )
}
