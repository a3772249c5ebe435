/*
 * Shows user alarms in a RecyclerView, with the nested view holder drawing each row from one
 * UserAlarm. New lists arrive through setData or deleteEntity and are diffed on an executor
 * fetched from Koin. The results then reach this adapter through AdapterListUpdateCallback, and
 * all reads go through the differ's current list. A shared disabled flag, changed by setDisabled,
 * greys out every row and removes its click and switch callbacks.
 */
package com.syraren.healbegobe.ui.graph.sleep.alarms

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.syraren.healbegobe.R
import com.syraren.healbegobe.databinding.RecyclerItemAlarmBinding
import com.syraren.healbegobe.ui.common.tools.DurationTool
import com.syraren.healbegobe.ui.graph.sleep.alarms.helpers.LayeredViewHolder
import com.syraren.healbesdk.business_api.alarms.data.AlarmType
import com.syraren.healbesdk.business_api.alarms.data.UserAlarm
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import com.syraren.healbegobe.ui.common.formatter.formatDate
import com.syraren.healbegobe.ui.common.formatter.getAlarmWeekdayString
import com.syraren.healbegobe.ui.common.formatter.currentLocale
import com.syraren.healbegobe.ui.common.formatter.is24HourFormat
import com.syraren.healbesdk.business_api.tools.isToday
import com.syraren.healbesdk.utils.dateutil.dateFromMinutes
import com.syraren.healbegobe.ui.common.formatter.percentString

internal class AlarmsListAdapter(
    private val onItemClickListener: (View, UserAlarm) -> Unit,
    private val onAlarmEnableStateChangeListener: (UserAlarm, Boolean) -> Unit
) : RecyclerView.Adapter<AlarmsListAdapter.AlarmViewHolder>(), KoinComponent {

    companion object {

        /**
         * Items match by id. Contents are never treated as equal, so any alarm whose id is in both
         * the old and new lists is reported as changed and rebound on every submission.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<UserAlarm>() {

            override fun areContentsTheSame(oldItem: UserAlarm, newItem: UserAlarm) = false

            override fun areItemsTheSame(oldItem: UserAlarm, newItem: UserAlarm): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }

    init {
        // Stable ids keep a row's identity across updates, and getItemId supplies the alarm id.
        setHasStableIds(true)
    }

    private var disabled: Boolean = false

    /**
     * Diffs run on the executor registered under "syraren_app_executor". Results are applied on
     * the main thread, and currentList changes only then.
     */
    private val differ =
        AsyncListDiffer(
            AdapterListUpdateCallback(this),
            AsyncDifferConfig.Builder(
                DIFF_CALLBACK
            )
                .setBackgroundThreadExecutor(get(named("syraren_app_executor")))
                .build()
        )

    /**
     * Positions outside the current list give -1L instead of throwing.
     */
    override fun getItemId(position: Int): Long = differ.currentList.getOrNull(position)?.id?.toLong() ?: -1L

    override fun getItemCount(): Int = differ.currentList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlarmViewHolder =
        AlarmViewHolder(
            RecyclerItemAlarmBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun onBindViewHolder(holder: AlarmViewHolder, position: Int) {
        differ.currentList.getOrNull(position)?.let {
            holder.bind(it, disabled, onItemClickListener, onAlarmEnableStateChangeListener)
        }
    }

    fun setData(alarms: List<UserAlarm>) {
        // The submitted list is built from the argument, so later edits to the caller's list do
        // not reach the differ.
        differ.submitList(alarms.toList())
    }

    fun setDisabled(disabled: Boolean) {
        this.disabled = disabled

        // The flag is not part of the diffed items, so a full rebind is how rows pick it up.
        notifyDataSetChanged()
    }

    fun getItemAt(position: Int): UserAlarm? = differ.currentList.getOrNull(position)

    /**
     * Out-of-range positions are ignored. The list is copied from currentList, so a setData list
     * that is still being diffed is replaced by this one, and getItemAt keeps returning the
     * removed alarm until the diff is applied.
     */
    fun deleteEntity(position: Int) {
        val purifiedList = differ.currentList.toMutableList()

        if (position in purifiedList.indices) {
            purifiedList.removeAt(position)
            differ.submitList(purifiedList)
        }
    }

    internal class AlarmViewHolder(
        private val alarmBinding: RecyclerItemAlarmBinding
    ) : RecyclerView.ViewHolder(alarmBinding.root), LayeredViewHolder {

        override val foregroundView: View get() = alarmBinding.listItem

        override val leftIcon: View get() = alarmBinding.background.leftIcon

        override val rightIcon: View get() = alarmBinding.background.rightIcon

        fun bind(
            userAlarm: UserAlarm,
            disabled: Boolean,
            onItemClickListener: (View, UserAlarm) -> Unit,
            onAlarmEnableStateChangedListener: (UserAlarm, Boolean) -> Unit
        ) {
            val ctx = itemView.context

            val time = dateFromMinutes(userAlarm.minutesSinceMidnight)

            // The alarm id becomes the row's transition name, giving each row a distinct name for
            // shared-element transitions.
            ViewCompat.setTransitionName(
                alarmBinding.alarmRoot,
                "${userAlarm.id}"
            )

            // REM-phase alarms show the alarm time, and every other type shows sleep quality as a
            // percentage.
            alarmBinding.mainValue.text = if (userAlarm.type == AlarmType.BY_REM_PHASE) {
                formatDate(ctx, "HH:mm", "hh:mm", time)
            } else {
                percentString(ctx, userAlarm.sleepQuality)
            }

            alarmBinding.mainValue.isEnabled = !disabled

            alarmBinding.mainValueDescription.text = if (userAlarm.type == AlarmType.BY_REM_PHASE) {
                // With a 24-hour clock no suffix is shown. Otherwise the "a" pattern result is
                // lowercased in the context's locale.
                if (is24HourFormat(ctx)) {
                    ""
                } else {
                    formatDate(ctx, time, "a").lowercase(ctx.currentLocale)
                }
            } else {
                ctx.getString(R.string.sleep_quality).lowercase(ctx.currentLocale)
            }

            alarmBinding.mainValueDescription.isEnabled = !disabled

            // The time window is mentioned only for REM-phase alarms with a window above zero. In
            // that case the duration and the weekday text are merged into
            // alarm_desc_with_duration.
            val showDuration =
                userAlarm.type == AlarmType.BY_REM_PHASE && userAlarm.timeWindowDuration > 0

            val days = ctx.getAlarmWeekdayString(userAlarm.repeatEveryWeek,
                userAlarm.days,
                userAlarm.isToday,
                userAlarm.type == AlarmType.BY_SLEEP_QUALITY,
                showDuration)

            if (showDuration) {
                val duration = DurationTool.stringValue(ctx, userAlarm.timeWindowDuration)

                alarmBinding.descText.text = ctx.getString(
                    R.string.alarm_desc_with_duration,
                    duration,
                    days
                )
            } else {
                alarmBinding.descText.text = days
            }

            alarmBinding.descText.isEnabled = !disabled

            // The checked state is set before the listener is attached. A click listener does not
            // fire on programmatic changes, so rebinding never reports a toggle.
            alarmBinding.switchEnabled.isChecked = userAlarm.enabled

            if (disabled) {
                alarmBinding.switchEnabled.setOnClickListener(null)
            } else {
                alarmBinding.switchEnabled.setOnClickListener {
                    // isChecked is read when the click arrives, after the switch has toggled, so
                    // the callback gets the new state.
                    onAlarmEnableStateChangedListener.invoke(userAlarm, alarmBinding.switchEnabled.isChecked)
                }
            }

            alarmBinding.switchEnabled.isEnabled = !disabled

            // When disabled, the row loses its listener and becomes non-clickable.
            if (disabled) {
                alarmBinding.alarmRoot.setOnClickListener(null)
            } else {
                alarmBinding.alarmRoot.setOnClickListener {
                    onItemClickListener.invoke(it, userAlarm)
                }
            }

            alarmBinding.alarmRoot.isClickable = !disabled
        }
    }

}
